package melnovio.tenacity.asn1;

import melnovio.tenacity.asn1core.ObjectIdentifier;

public interface ObjectIdentifiers
{
	/**
	 * Interface fields are implicitly public static final, so these identifiers are built once
	 * when the interface initializes and are shared by every user.
	 */
	ObjectIdentifier Md4WithRsaOid = new ObjectIdentifier("1.3.14.3.2.2");
	ObjectIdentifier Md5WithRsaOid = new ObjectIdentifier("1.3.14.3.2.3");
	ObjectIdentifier Md4WithRsaEncryptionOid = new ObjectIdentifier("1.3.14.3.2.4");

	ObjectIdentifier DesEcbOid = new ObjectIdentifier("1.3.14.3.2.6");
	ObjectIdentifier DesCbcOid = new ObjectIdentifier("1.3.14.3.2.7");
	ObjectIdentifier DesOfbOid = new ObjectIdentifier("1.3.14.3.2.8");
	ObjectIdentifier DesCfbOid = new ObjectIdentifier("1.3.14.3.2.9");

	ObjectIdentifier DesEdeOid = new ObjectIdentifier("1.3.14.3.2.17");
	ObjectIdentifier Sha1Oid = new ObjectIdentifier("1.3.14.3.2.26");
	ObjectIdentifier DsaWithSha1Oid = new ObjectIdentifier("1.3.14.3.2.27");
	ObjectIdentifier Sha1WithRsaOid = new ObjectIdentifier("1.3.14.3.2.29");

	ObjectIdentifier ElGamalOid = new ObjectIdentifier("1.3.14.7.2.1.1");
}

/*
 * Declares shared Bouncy Castle object identifier constants for legacy digest, signature, DES mode
 * and ElGamal algorithms, so other code can compare or encode them without repeating the dotted
 * strings.
 */
package melnovio.tenacity.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface ObjectIdentifiers
{
	ASN1ObjectIdentifier Md4WithRsaOid = new ASN1ObjectIdentifier("1.3.14.3.2.2");
	ASN1ObjectIdentifier Md5WithRsaOid = new ASN1ObjectIdentifier("1.3.14.3.2.3");
	ASN1ObjectIdentifier Md4WithRsaEncryptionOid = new ASN1ObjectIdentifier("1.3.14.3.2.4");

	/**
	 * The four DES mode identifiers share one arc and differ only in their final component.
	 */
	ASN1ObjectIdentifier DesEcbOid = new ASN1ObjectIdentifier("1.3.14.3.2.6");
	ASN1ObjectIdentifier DesCbcOid = new ASN1ObjectIdentifier("1.3.14.3.2.7");
	ASN1ObjectIdentifier DesOfbOid = new ASN1ObjectIdentifier("1.3.14.3.2.8");
	ASN1ObjectIdentifier DesCfbOid = new ASN1ObjectIdentifier("1.3.14.3.2.9");

	ASN1ObjectIdentifier DesEdeOid = new ASN1ObjectIdentifier("1.3.14.3.2.17");
	ASN1ObjectIdentifier Sha1Oid = new ASN1ObjectIdentifier("1.3.14.3.2.26");
	ASN1ObjectIdentifier DsaWithSha1Oid = new ASN1ObjectIdentifier("1.3.14.3.2.27");
	ASN1ObjectIdentifier Sha1WithRsaOid = new ASN1ObjectIdentifier("1.3.14.3.2.29");

	/**
	 * ElGamal sits under a different arc from every other constant here.
	 */
	ASN1ObjectIdentifier ElGamalOid = new ASN1ObjectIdentifier("1.3.14.7.2.1.1");
}

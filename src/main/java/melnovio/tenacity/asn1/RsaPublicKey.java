/*
 * Models an RSA public key as an ASN.1 object encoded as a two-element DER sequence, modulus then
 * public exponent. It can be built from a parsed sequence or from two big integers, and it encodes
 * in the same order it reads.
 */
package melnovio.tenacity.asn1;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

import java.math.BigInteger;
import java.util.Enumeration;

public class RsaPublicKey extends ASN1Object
{
	public ASN1Integer modulus;
	public ASN1Integer publicExponent;

	public RsaPublicKey(ASN1Sequence seq)
	{
		// Reads by position: the first element is taken as the modulus and the second as the
		// exponent. Any extra elements are ignored, and a non-integer element fails the cast.
		Enumeration e = seq.getObjects();

		modulus = (ASN1Integer)e.nextElement();
		publicExponent = (ASN1Integer)e.nextElement();
	}

	public RsaPublicKey(BigInteger modulus, BigInteger publicExponent)
	{

		this.modulus = new ASN1Integer(modulus);
		this.publicExponent = new ASN1Integer(publicExponent);
	}

	@Override
	public ASN1Primitive toASN1Primitive()
	{
		ASN1EncodableVector v = new ASN1EncodableVector();

		// Modulus is added before exponent to match the order the sequence constructor reads.
		v.add(modulus);
		v.add(publicExponent);

		return new DERSequence(v);
	}

	public BigInteger getPublicExponent()
	{
		return publicExponent.getValue();
	}

	public BigInteger getModulus()
	{
		return modulus.getValue();
	}
}

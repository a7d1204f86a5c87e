/*
 * Converts curves, points and domain parameters between the java.security.spec types and Bouncy
 * Castle's internal ECCurve, ECPoint and ECParameterSpec. Point and parameter conversions first
 * build an internal curve with toInternalCurve, then place affine coordinates on it with
 * awtPointToInternal. Prime fields map to ECCurve.Fp and binary fields to ECCurve.F2m. On the way
 * in, EcCurveLookup.sortTerms normalises the reduction polynomial terms.
 */
package melnovio.tenacity.ec;

import org.bouncycastle.jce.spec.ECNamedCurveSpec;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.spec.ECField;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.EllipticCurve;

public class EcCurveConverter {
    /**
     * 从AWT规范点转换为内部{@link ECPoint}。
     *
     * @param ecParamSpec 指定要转换到的曲线。
     * @param publicPointState 要转换的AWT点。
     * @param publicPointState2 传给曲线创建点时的标志。
     * @return 给定点在此曲线上的对应点。
     */
    public static ECPoint specPointToInternal(ECParameterSpec ecParamSpec,
                                                      java.security.spec.ECPoint publicPointState, boolean publicPointState2) {
        // toInternalCurve builds a new curve object on every call, so the returned point lives on
        // that new instance.
        ECCurve curve = toInternalCurve(ecParamSpec.getCurve());
        return awtPointToInternal(curve, publicPointState, publicPointState2);
    }



    /**
     * 从JCA规范转换为内部{@link org.bouncycastle.jce.spec.ECParameterSpec}对象。
     * @param spec 来自JCA库的对象。
     * @return 对应的{@link org.bouncycastle.jce.spec.ECParameterSpec}。
     */
    public static org.bouncycastle.jce.spec.ECParameterSpec toInternalParams(ECParameterSpec spec, boolean publicPointState) {
        ECCurve curve = toInternalCurve(spec.getCurve());
        // The generator is placed on the same curve object the parameters use, the int cofactor is
        // widened to BigInteger, and the seed comes from the spec's curve.
        return new org.bouncycastle.jce.spec.ECParameterSpec(curve, awtPointToInternal(curve, spec.getGenerator(), publicPointState), spec.getOrder(), BigInteger.valueOf(spec.getCofactor()),
                spec.getCurve().getSeed());
    }

    /**
     * 从内部{@link ECCurve}返回AWT {@link EllipticCurve}。
     * @param curve  将转换的曲线。
     * @param seed 曲线的种子（未使用）。
     * @return AWT可用版本。
     */
    public static EllipticCurve toJceCurve(ECCurve curve, byte[] seed)
    {
        // For a prime field, getQ supplies the field prime, and the coefficients are turned back
        // into BigIntegers.
        if (curve instanceof ECCurve.Fp) {
            return new EllipticCurve(new ECFieldFp(((ECCurve.Fp) curve).getQ()), curve.getA().toBigInteger(), curve.getB().toBigInteger(), null);
        }

        // Any curve that is not Fp is treated as binary, and a curve of another type fails this
        // cast with ClassCastException.
        ECCurve.F2m instance = (ECCurve.F2m)curve;
        if (instance.isTrinomial())
        {
            // A trinomial has a single middle term, so the field gets a one-element array.
            int[] ks = {instance.getK1()};

            return new EllipticCurve(new ECFieldF2m(instance.getM(), ks), curve.getA().toBigInteger(), curve.getB().toBigInteger(), null);
        }

        // A pentanomial passes its three middle terms in the order k3, k2, k1.
        int[] ks = {instance.getK3(), instance.getK2(), instance.getK1()};

        return new EllipticCurve(new ECFieldF2m(instance.getM(), ks), curve.getA().toBigInteger(), curve.getB().toBigInteger(), null);
    }


    /**
     * 从AWT规范点转换为内部{@link ECPoint}。
     * @param curve 指定要转换到的曲线。
     * @param point 给定的{@link java.security.spec.ECPoint java.security.spec.ECPoint}。
     * @return 给定的{@code point}在{@code curve}上的对应点。
     */
    public static ECPoint awtPointToInternal(ECCurve curve, java.security.spec.ECPoint point, boolean publicPointState) {
        return curve.createPoint(point.getAffineX(), point.getAffineY());
    }

    /**
     * 从JCA {@link EllipticCurve}变量返回内部{@link ECCurve}。
     * @param curve 给定的{@link EllipticCurve}
     * @return 转换后的{@link ECCurve}，相同的域。
     */
    public static ECCurve toInternalCurve(EllipticCurve curve) {
        ECField field = curve.getField();

        BigInteger a = curve.getA();
        BigInteger b = curve.getB();

        // For a prime field, the curve is rebuilt from p, a and b alone.
        if (field instanceof ECFieldFp) {
            return new ECCurve.Fp(((ECFieldFp) field).getP(), a, b);
        }
        // Any field that is not ECFieldFp is cast to ECFieldF2m, and other field types fail here.
        ECFieldF2m f2 = (ECFieldF2m) field;
        int m = f2.getM();
        // sortTerms fills three slots, for example {7} becomes {7, 0, 0} and {3, 1, 2} becomes {1,
        // 2, 3}, which matches the k1, k2, k3 arguments below.
        int[] ks = EcCurveLookup.sortTerms(f2.getMidTermsOfReductionPolynomial());

        return new ECCurve.F2m(m, ks[0], ks[1], ks[2], a, b);
    }

    /**
     * 将{@link org.bouncycastle.jce.spec.ECParameterSpec}转换为{@link ECParameterSpec}或{@link ECNamedCurveSpec}。
     * @param curve 曲线。
     * @param ecDomainParams 曲线的域参数。
     * @return 公开可用的规范。
     */
    public static ECParameterSpec toJceParams(EllipticCurve curve, org.bouncycastle.jce.spec.ECParameterSpec ecDomainParams)
    {
        // Named parameters keep their name by becoming an ECNamedCurveSpec; all others become a plain
        // ECParameterSpec.
        if (ecDomainParams instanceof ECNamedCurveParameterSpec)
        {
            ECNamedCurveParameterSpec ecParams = (ECNamedCurveParameterSpec)ecDomainParams;
            // The generator is rebuilt from its affine coordinates, and the named spec keeps the
            // cofactor as a BigInteger.
            ECNamedCurveSpec namedCurveSpec =  new ECNamedCurveSpec(ecParams.getName(), curve,
                    new java.security.spec.ECPoint(ecDomainParams.getG().getAffineXCoord().toBigInteger(), ecDomainParams.getG().getAffineYCoord().toBigInteger()),
                    ecDomainParams.getN(), ecDomainParams.getH()

            );
            return namedCurveSpec;
        }

        // The plain ECParameterSpec takes an int cofactor, so getH is narrowed with intValue.
        return new ECParameterSpec(curve, new java.security.spec.ECPoint(ecDomainParams.getG().getAffineXCoord().toBigInteger(),
                ecDomainParams.getG().getAffineYCoord().toBigInteger()), ecDomainParams.getN(), ecDomainParams.getH().intValue()
        );
    }
}

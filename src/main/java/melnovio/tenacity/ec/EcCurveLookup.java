/*
 * Looks up elliptic curves in the named-curve registries bundled with Bouncy Castle, mapping name
 * to OID, OID to name, and OID to X9 domain parameters. Each lookup tries the registries in a
 * fixed order starting with X9.62 and SEC. It keeps the first non-null result and returns null
 * when no registry knows the key. sortTerms reshapes binary-field reduction terms into the
 * three-slot form that EcCurveConverter passes to ECCurve.F2m.
 */
package melnovio.tenacity.ec;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X962NamedCurves;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.anssi.ANSSINamedCurves;
import org.bouncycastle.asn1.nist.NISTNamedCurves;
import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.teletrust.TeleTrusTNamedCurves;

public class EcCurveLookup {

    /**
     * 根据名称查找曲线
     * 在所有已知提供者中搜索曲线
     * 按照以下顺序：内部注册表、EC提供者、NIST提供者、TE提供者、回退提供者
     *
     * @param name 曲线名称
     * @return 找到的带有给定名称的曲线ID，如果未找到则返回null
     */
    public static ASN1ObjectIdentifier findCurve(String name) {
       // When several registries know a name, the earliest in the order X9.62, SEC, NIST,
       // TeleTrusT, ANSSI wins.
       ASN1ObjectIdentifier curve =  X962NamedCurves.getOID(name);
        if(curve == null){
            curve = SECNamedCurves.getOID(name);
            if(curve == null){
                // Each later check runs only while nothing has been found, so this nesting behaves
                // like a flat chain.
                curve = NISTNamedCurves.getOID(name);
            }
            if(curve == null) {
                curve = TeleTrusTNamedCurves.getOID(name);
            }
            if(curve == null) {
                curve = ANSSINamedCurves.getOID(name);
            }
        }

        return curve;
    }

    /**
     * 获取给定曲线的人类可读名称
     * 在所有已知提供者中搜索曲线
     * 按照以下顺序：内部注册表、EC提供者、NIST提供者、TE提供者、回退提供者
     *
     * @param curve 曲线ID
     * @return 指定曲线的人类可读名称，如果未命名则返回null
     */
    public static String curveName(ASN1ObjectIdentifier curve) {
        // This uses the same order as findCurve, so a curve listed in several registries takes its
        // name from the earliest one.
        String name = X962NamedCurves.getName(curve);
        if(name == null) {
            name = SECNamedCurves.getName(curve);
            if (name == null) {
                name = NISTNamedCurves.getName(curve);
            }
            if(name == null){
                name = TeleTrusTNamedCurves.getName(curve);
            }
            if(name == null){
                name = ANSSINamedCurves.getName(curve);
            }
        }

        return name;
    }

    /**
     * 获取给定曲线的域参数
     * 在所有已知提供者中搜索曲线
     * 按照以下顺序：内部注册表、EC提供者、NIST提供者、TE提供者
     *
     * @param curve 曲线ID
     * @return 指定曲线的域参数，如果未找到则返回null
     */
    public static X9ECParameters curveParams(ASN1ObjectIdentifier curve) {
        // Each fallback runs only while params is still null, so the first registry that holds the
        // OID supplies the parameters.
        X9ECParameters params = X962NamedCurves.getByOID(curve);
        if (params == null) {
            // Unlike findCurve and curveName, this never asks ANSSINamedCurves, so a curve
            // known only there gets null.
            params = SECNamedCurves.getByOID(curve);
        }

        if(params == null){
            params = NISTNamedCurves.getByOID(curve);
        }

        if(params == null){
            params = TeleTrusTNamedCurves.getByOID(curve);
        }

        return params;
    }

    /**
     * 将约简多项式的中间项整理为长度为三的 {@code int[]}。
     * 只有一项（三项式）时放在首位，其余为0；
     * 有三项（五项式）时按升序排列。
     *
     * @param terms 约简多项式的中间项
     * @return 长度为3的数组
     */
    public static int[] sortTerms(
            int[] terms) {
        // Unused slots stay 0, which is the form used for a trinomial's absent k2 and k3.
        int[] t = new int[3];

        if (terms.length == 1) {
            t[0] = terms[0];
        } else if (terms.length == 3) {
            // The smallest term is picked first and the other two are then ordered. For {3, 1, 2},
            // terms[0] is not smallest and 1 < 2 holds, so t[0] = 1, and because 3 < 2 fails the
            // result is {1, 2, 3}.
            if (terms[0] < terms[1] && terms[0] < terms[2]) {
                t[0] = terms[0];
                if (terms[1] < terms[2]) {
                    t[1] = terms[1];
                    t[2] = terms[2];
                } else {
                    t[1] = terms[2];
                    t[2] = terms[1];
                }
            } else if (terms[1] < terms[2]) {
                t[0] = terms[1];
                if (terms[0] < terms[2]) {
                    t[1] = terms[0];
                    t[2] = terms[2];
                } else {
                    t[1] = terms[2];
                    t[2] = terms[0];
                }
            } else {
                // This branch is reached when terms[1] >= terms[2] and terms[0] is not strictly
                // smallest. Ties still come out ascending, for example {2, 2, 1} gives {1, 2, 2}.
                t[0] = terms[2];
                if (terms[0] < terms[1]) {
                    t[1] = terms[0];
                    t[2] = terms[1];
                } else {
                    t[1] = terms[1];
                    t[2] = terms[0];
                }
            }
        } else {
            // Any other length is rejected, including an empty array.
            throw new IllegalArgumentException(
                    "Only Trinomials and pentanomials supported");
        }

        return t;
    }

}

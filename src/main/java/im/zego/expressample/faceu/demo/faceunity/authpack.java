/*
 * Builds a fixed 1240-byte array one position at a time. For each position, A writes candidate
 * values from a small range and keeps the first one for which sha1_32 (the first four bytes of the
 * SHA-1 digest of the whole array, read as a big-endian int) equals a constant. A few positions
 * are instead assigned directly. The zero-filled buffer is the only shared state, and every digest
 * covers all 1240 bytes. So positions must be filled in ascending order while the later ones are
 * still zero. sha1_32 keeps no state; A calls it after every trial write and returns the finished
 * array.
 */
package im.zego.expressample.faceu.demo.faceunity;

import java.security.MessageDigest;

/**
 * Declares only static methods and no fields, so nothing persists between calls. Each call to A
 * starts again from a freshly zero-filled buffer and recomputes every search.
 */
public class authpack {
    /**
     * Returns a new 1240-byte array on each call, rebuilt by a long run of search loops. Nothing
     * is cached, so every call repeats every SHA-1 computation. Each loop does at most as many
     * full-buffer digests as its range has values. The contents depend only on the constants here
     * and on sha1_32. Two calls therefore give equal contents in distinct arrays, and a caller may
     * modify the returned array without affecting later calls.
     */
    public static byte[] A(){

        // Java zero-fills the new array, and that zero tail matters. While position k is searched,
        // positions k+1 to 1239 are still 0 and are part of the hashed input. Each expected value
        // is therefore met only with every later byte still zero. Writing any later byte early, or
        // changing the length 1240, alters every digest, and the expected values would no longer
        // be met.
        byte[] pack = new byte[1240];

        // Each byte is recovered by trying the values of a range until the
        // first 32 bits of the SHA-1 of the whole buffer match the expected value.
        for(int x = 87; x < 90; x++) {
            // Tries 87, 88 and 89. The hashed input here is this one byte followed by 1239 zeros.
            // This is the only loop whose outcome does not rest on an earlier search.
            pack[0] = (byte)x;
            // If none of the three values gives -265909113, the loop just ends with pack[0]
            // holding 89, the last value written. Nothing signals the miss, and every later
            // position is then searched on top of that value.
            if(sha1_32(pack) == -265909113) {
                break;
            }
        }
        // Tries the 13 values 82 to 94. The digest now includes pack[0] as the previous loop left
        // it, so this match can hold only if that byte was settled first. This chaining is why the
        // loops must run in index order and why none can be moved, merged or skipped without
        // breaking every later search.
        for(int x = 82; x < 95; x++) {
            pack[1] = (byte)x;
            if(sha1_32(pack) == 2009917570) {
                break;
            }
        }
        // Candidates 111 to 122, twelve in all. Each trial costs a SHA-1 pass over all 1240 bytes,
        // even though only pack[2] changed, because sha1_32 hashes the whole array and keeps no
        // partial state between calls. This loop alone can make up to twelve such passes.
        for(int x = 111; x < 123; x++) {
            pack[2] = (byte)x;
            if(sha1_32(pack) == 2018928395) {
                break;
            }
        }
        // Ten candidates, 101 to 110. The range is fixed for this position and the comparison is
        // exact on all 32 bits. Widening or shifting the range changes only how many trials run,
        // as long as the matching value stays inside it; a value outside the range can never be
        // chosen.
        for(int x = 101; x < 111; x++) {
            pack[3] = (byte)x;
            if(sha1_32(pack) == -831457065) {
                break;
            }
        }
        // Eighteen candidates, 34 to 51. Because x counts upward and the loop breaks on the first
        // hit, if two values in the range ever gave the same 32-bit prefix, the smaller of them
        // would be kept.
        for(int x = 34; x < 52; x++) {
            pack[4] = (byte)x;
            if(sha1_32(pack) == -1839512812) {
                break;
            }
        }
        // A negative range: x runs from -33 to -13, 21 values. The (byte) cast leaves each of
        // these unchanged because all lie within a byte's -128 to 127. The exclusive bound -12 is
        // never written into the array.
        for(int x = -33; x < -12; x++) {
            pack[5] = (byte)x;
            if(sha1_32(pack) == 2077019133) {
                break;
            }
        }
        // x goes from 112 to 127. The bound 128 is exclusive and lies outside the byte range, so
        // 127, the largest byte value, is the last candidate. It is also the value kept if none of
        // the 16 trials gives -16315494.
        for(int x = 112; x < 128; x++) {
            pack[6] = (byte)x;
            if(sha1_32(pack) == -16315494) {
                break;
            }
        }
        // Only five candidates, -31 to -27. Bytes 0 to 6 are already settled and the 1232
        // positions after this one are zero, so the five digests differ only in this byte. The
        // loop makes at most five passes.
        for(int x = -31; x < -26; x++) {
            pack[7] = (byte)x;
            if(sha1_32(pack) == 613543296) {
                break;
            }
        }
        for(int x = 41; x < 60; x++) {
            pack[8] = (byte)x;
            if(sha1_32(pack) == 511130978) {
                break;
            }
        }
        // Tries -9 up to -1. 0, the value pack[9] already holds, is not a candidate. If nothing
        // matches, the byte ends as -1 rather than going back to zero.
        for(int x = -9; x < 0; x++) {
            pack[9] = (byte)x;
            if(sha1_32(pack) == 1573108640) {
                break;
            }
        }
        for(int x = 70; x < 89; x++) {
            pack[10] = (byte)x;
            if(sha1_32(pack) == 526622618) {
                break;
            }
        }
        for(int x = -44; x < -29; x++) {
            pack[11] = (byte)x;
            if(sha1_32(pack) == 156067696) {
                break;
            }
        }
        // Twenty-five candidates, 89 to 113, one of the wider searches. The worst case here is 25
        // digests of the full buffer. Over the whole method, the number of digests is bounded by
        // the sum of all range widths, each one hashing 1240 bytes.
        for(int x = 89; x < 114; x++) {
            pack[12] = (byte)x;
            if(sha1_32(pack) == -1757513278) {
                break;
            }
        }
        for(int x = 8; x < 19; x++) {
            pack[13] = (byte)x;
            if(sha1_32(pack) == -860564098) {
                break;
            }
        }
        for(int x = -86; x < -61; x++) {
            pack[14] = (byte)x;
            if(sha1_32(pack) == 1609528598) {
                break;
            }
        }
        // Six candidates, 26 to 31. Each trial overwrites the same slot, so no cleanup is needed
        // between attempts: the next write replaces the previous guess, and after a break the slot
        // simply keeps the matching value.
        for(int x = 26; x < 32; x++) {
            pack[15] = (byte)x;
            if(sha1_32(pack) == -256027995) {
                break;
            }
        }
        for(int x = 108; x < 128; x++) {
            pack[16] = (byte)x;
            if(sha1_32(pack) == -499231831) {
                break;
            }
        }
        for(int x = -99; x < -76; x++) {
            pack[17] = (byte)x;
            if(sha1_32(pack) == 1703832170) {
                break;
            }
        }
        for(int x = 115; x < 128; x++) {
            pack[18] = (byte)x;
            if(sha1_32(pack) == 1133857709) {
                break;
            }
        }
        // x runs from -125 to -101, 25 values. Each loop's bounds and expected value belong to
        // this index and to the bytes before it as they stand. Copying a constant or range from
        // another loop would not carry its meaning over.
        for(int x = -125; x < -100; x++) {
            pack[19] = (byte)x;
            if(sha1_32(pack) == -616880800) {
                break;
            }
        }
        for(int x = 84; x < 97; x++) {
            pack[20] = (byte)x;
            if(sha1_32(pack) == -81902206) {
                break;
            }
        }
        // Starts at -128, the smallest byte value, and tries eleven values up to -118. The cast is
        // exact at -128. One lower would not be: (byte)(-129) wraps to 127.
        for(int x = -128; x < -117; x++) {
            pack[21] = (byte)x;
            if(sha1_32(pack) == -1652269794) {
                break;
            }
        }
        for(int x = 30; x < 48; x++) {
            pack[22] = (byte)x;
            if(sha1_32(pack) == -2048091614) {
                break;
            }
        }
        for(int x = 46; x < 68; x++) {
            pack[23] = (byte)x;
            if(sha1_32(pack) == 1488125542) {
                break;
            }
        }
        for(int x = 5; x < 31; x++) {
            pack[24] = (byte)x;
            if(sha1_32(pack) == 532073241) {
                break;
            }
        }
        for(int x = 45; x < 60; x++) {
            pack[25] = (byte)x;
            if(sha1_32(pack) == -319622238) {
                break;
            }
        }
        // Six candidates, 94 to 99. The digest compared here covers pack[0] to pack[26], with this
        // slot holding the trial value, and the 1213 zeros from pack[27] to pack[1239].
        for(int x = 94; x < 100; x++) {
            pack[26] = (byte)x;
            if(sha1_32(pack) == 1669423980) {
                break;
            }
        }
        for(int x = -88; x < -77; x++) {
            pack[27] = (byte)x;
            if(sha1_32(pack) == 1529821337) {
                break;
            }
        }
        // Five negative candidates, -95 to -91. The comparison with -2103809528 is a plain signed
        // int compare. sha1_32 always builds the same signed int for a given digest, so the
        // constant needs no sign conversion.
        for(int x = -95; x < -90; x++) {
            pack[28] = (byte)x;
            if(sha1_32(pack) == -2103809528) {
                break;
            }
        }
        for(int x = -79; x < -61; x++) {
            pack[29] = (byte)x;
            if(sha1_32(pack) == -1741340410) {
                break;
            }
        }
        for(int x = 6; x < 29; x++) {
            pack[30] = (byte)x;
            if(sha1_32(pack) == 110010226) {
                break;
            }
        }
        for(int x = -96; x < -89; x++) {
            pack[31] = (byte)x;
            if(sha1_32(pack) == -197009952) {
                break;
            }
        }
        for(int x = -87; x < -67; x++) {
            pack[32] = (byte)x;
            if(sha1_32(pack) == -732398172) {
                break;
            }
        }
        // Five candidates, 107 to 111. A miss here would not throw or stop A. It would leave 111
        // in place, and every later search would then run against a buffer its constant does not
        // fit.
        for(int x = 107; x < 112; x++) {
            pack[33] = (byte)x;
            if(sha1_32(pack) == 1732781299) {
                break;
            }
        }
        for(int x = -128; x < -117; x++) {
            pack[34] = (byte)x;
            if(sha1_32(pack) == -641284105) {
                break;
            }
        }
        for(int x = 110; x < 128; x++) {
            pack[35] = (byte)x;
            if(sha1_32(pack) == -454170400) {
                break;
            }
        }
        for(int x = -75; x < -58; x++) {
            pack[36] = (byte)x;
            if(sha1_32(pack) == 954797273) {
                break;
            }
        }
        for(int x = 26; x < 47; x++) {
            pack[37] = (byte)x;
            if(sha1_32(pack) == -1961293240) {
                break;
            }
        }
        for(int x = -47; x < -27; x++) {
            pack[38] = (byte)x;
            if(sha1_32(pack) == 997748264) {
                break;
            }
        }
        for(int x = 98; x < 126; x++) {
            pack[39] = (byte)x;
            if(sha1_32(pack) == -2117610271) {
                break;
            }
        }
        // Only three candidates: -81, -80 and -79, so at most three digests. A narrow range bounds
        // the work, but the choice still rests on the full 32-bit comparison, not on the range.
        for(int x = -81; x < -78; x++) {
            pack[40] = (byte)x;
            if(sha1_32(pack) == 485041394) {
                break;
            }
        }
        for(int x = 27; x < 41; x++) {
            pack[41] = (byte)x;
            if(sha1_32(pack) == 1570368995) {
                break;
            }
        }
        for(int x = -15; x < -5; x++) {
            pack[42] = (byte)x;
            if(sha1_32(pack) == 1297257645) {
                break;
            }
        }
        for(int x = -128; x < -100; x++) {
            pack[43] = (byte)x;
            if(sha1_32(pack) == -809144421) {
                break;
            }
        }
        for(int x = 71; x < 84; x++) {
            pack[44] = (byte)x;
            if(sha1_32(pack) == 605981724) {
                break;
            }
        }
        // The range -6 to 3 includes 0. At x = 0 the buffer is exactly what pack[44]'s loop last
        // hashed, so that trial reproduces its final digest. It matches here only if that digest
        // is also -98922414.
        for(int x = -6; x < 4; x++) {
            pack[45] = (byte)x;
            if(sha1_32(pack) == -98922414) {
                break;
            }
        }
        for(int x = -77; x < -59; x++) {
            pack[46] = (byte)x;
            if(sha1_32(pack) == 990843393) {
                break;
            }
        }
        for(int x = 36; x < 45; x++) {
            pack[47] = (byte)x;
            if(sha1_32(pack) == 205152980) {
                break;
            }
        }
        for(int x = 70; x < 99; x++) {
            pack[48] = (byte)x;
            if(sha1_32(pack) == 944679110) {
                break;
            }
        }
        for(int x = -73; x < -55; x++) {
            pack[49] = (byte)x;
            if(sha1_32(pack) == 2095372613) {
                break;
            }
        }
        for(int x = 99; x < 127; x++) {
            pack[50] = (byte)x;
            if(sha1_32(pack) == -642048978) {
                break;
            }
        }
        for(int x = 91; x < 107; x++) {
            pack[51] = (byte)x;
            if(sha1_32(pack) == -1850558538) {
                break;
            }
        }
        for(int x = 65; x < 90; x++) {
            pack[52] = (byte)x;
            if(sha1_32(pack) == -1109741925) {
                break;
            }
        }
        for(int x = 6; x < 30; x++) {
            pack[53] = (byte)x;
            if(sha1_32(pack) == 1673734805) {
                break;
            }
        }
        for(int x = 25; x < 40; x++) {
            pack[54] = (byte)x;
            if(sha1_32(pack) == -1233766640) {
                break;
            }
        }
        for(int x = -128; x < -114; x++) {
            pack[55] = (byte)x;
            if(sha1_32(pack) == -907151106) {
                break;
            }
        }
        for(int x = -25; x < -14; x++) {
            pack[56] = (byte)x;
            if(sha1_32(pack) == -965521294) {
                break;
            }
        }
        // Twenty-one candidates from -10 to 10, centred on zero. The order is strictly ascending,
        // so negative values are tested before 0 and the positives, and the first match in that
        // order wins.
        for(int x = -10; x < 11; x++) {
            pack[57] = (byte)x;
            if(sha1_32(pack) == -796416341) {
                break;
            }
        }
        for(int x = 26; x < 39; x++) {
            pack[58] = (byte)x;
            if(sha1_32(pack) == 1573996179) {
                break;
            }
        }
        for(int x = 50; x < 63; x++) {
            pack[59] = (byte)x;
            if(sha1_32(pack) == 1964955829) {
                break;
            }
        }
        for(int x = -12; x < 5; x++) {
            pack[60] = (byte)x;
            if(sha1_32(pack) == -351314079) {
                break;
            }
        }
        // Six candidates, 122 to 127, ending at the top of the byte range. On a miss the fallback
        // would be 127.
        for(int x = 122; x < 128; x++) {
            pack[61] = (byte)x;
            if(sha1_32(pack) == -996243268) {
                break;
            }
        }
        for(int x = 100; x < 113; x++) {
            pack[62] = (byte)x;
            if(sha1_32(pack) == -146806675) {
                break;
            }
        }
        for(int x = -102; x < -84; x++) {
            pack[63] = (byte)x;
            if(sha1_32(pack) == 1828235485) {
                break;
            }
        }
        for(int x = 17; x < 29; x++) {
            pack[64] = (byte)x;
            if(sha1_32(pack) == 1335906792) {
                break;
            }
        }
        for(int x = -67; x < -59; x++) {
            pack[65] = (byte)x;
            if(sha1_32(pack) == -237028311) {
                break;
            }
        }
        for(int x = -24; x < -7; x++) {
            pack[66] = (byte)x;
            if(sha1_32(pack) == -1405022813) {
                break;
            }
        }
        for(int x = 72; x < 81; x++) {
            pack[67] = (byte)x;
            if(sha1_32(pack) == 487628748) {
                break;
            }
        }
        for(int x = -8; x < 14; x++) {
            pack[68] = (byte)x;
            if(sha1_32(pack) == 480748163) {
                break;
            }
        }
        // Five candidates, 27 to 31. The digest here depends on all 69 earlier bytes. A change to
        // any one of them, even pack[0], alters the value compared against -1429598157.
        for(int x = 27; x < 32; x++) {
            pack[69] = (byte)x;
            if(sha1_32(pack) == -1429598157) {
                break;
            }
        }
        for(int x = -65; x < -42; x++) {
            pack[70] = (byte)x;
            if(sha1_32(pack) == 772302681) {
                break;
            }
        }
        for(int x = -112; x < -85; x++) {
            pack[71] = (byte)x;
            if(sha1_32(pack) == -1548829643) {
                break;
            }
        }
        for(int x = 21; x < 29; x++) {
            pack[72] = (byte)x;
            if(sha1_32(pack) == 1003871084) {
                break;
            }
        }
        for(int x = 92; x < 105; x++) {
            pack[73] = (byte)x;
            if(sha1_32(pack) == 256765879) {
                break;
            }
        }
        for(int x = 80; x < 98; x++) {
            pack[74] = (byte)x;
            if(sha1_32(pack) == -258721402) {
                break;
            }
        }
        for(int x = -94; x < -80; x++) {
            pack[75] = (byte)x;
            if(sha1_32(pack) == -772449678) {
                break;
            }
        }
        for(int x = 24; x < 38; x++) {
            pack[76] = (byte)x;
            if(sha1_32(pack) == 188086521) {
                break;
            }
        }
        // Thirty-one candidates, 47 to 77, a wide range, so up to 31 full digests for one byte.
        // The expected value -876398971 bears no relation to the range bounds; only the hash
        // decides which candidate is kept.
        for(int x = 47; x < 78; x++) {
            pack[77] = (byte)x;
            if(sha1_32(pack) == -876398971) {
                break;
            }
        }
        for(int x = 109; x < 127; x++) {
            pack[78] = (byte)x;
            if(sha1_32(pack) == 1712320268) {
                break;
            }
        }
        for(int x = -65; x < -50; x++) {
            pack[79] = (byte)x;
            if(sha1_32(pack) == 781057650) {
                break;
            }
        }
        for(int x = -15; x < 6; x++) {
            pack[80] = (byte)x;
            if(sha1_32(pack) == -1008992787) {
                break;
            }
        }
        for(int x = 32; x < 44; x++) {
            pack[81] = (byte)x;
            if(sha1_32(pack) == -1520453308) {
                break;
            }
        }
        // Seven candidates, 91 to 97. Each iteration writes before it checks, so on exit pack[82]
        // always holds the last value hashed: the match after a break, or 97 otherwise.
        for(int x = 91; x < 98; x++) {
            pack[82] = (byte)x;
            if(sha1_32(pack) == -1361408297) {
                break;
            }
        }
        for(int x = -110; x < -97; x++) {
            pack[83] = (byte)x;
            if(sha1_32(pack) == 217907302) {
                break;
            }
        }
        for(int x = -85; x < -75; x++) {
            pack[84] = (byte)x;
            if(sha1_32(pack) == -681280078) {
                break;
            }
        }
        for(int x = -19; x < 7; x++) {
            pack[85] = (byte)x;
            if(sha1_32(pack) == -125813044) {
                break;
            }
        }
        for(int x = -41; x < -25; x++) {
            pack[86] = (byte)x;
            if(sha1_32(pack) == 1598945161) {
                break;
            }
        }
        for(int x = -63; x < -45; x++) {
            pack[87] = (byte)x;
            if(sha1_32(pack) == 671479972) {
                break;
            }
        }
        for(int x = -96; x < -80; x++) {
            pack[88] = (byte)x;
            if(sha1_32(pack) == -1447331880) {
                break;
            }
        }
        for(int x = 93; x < 107; x++) {
            pack[89] = (byte)x;
            if(sha1_32(pack) == 1679863700) {
                break;
            }
        }
        for(int x = 81; x < 103; x++) {
            pack[90] = (byte)x;
            if(sha1_32(pack) == 196655160) {
                break;
            }
        }
        for(int x = -26; x < -5; x++) {
            pack[91] = (byte)x;
            if(sha1_32(pack) == 2137932621) {
                break;
            }
        }
        for(int x = -94; x < -75; x++) {
            pack[92] = (byte)x;
            if(sha1_32(pack) == 254929233) {
                break;
            }
        }
        for(int x = -72; x < -59; x++) {
            pack[93] = (byte)x;
            if(sha1_32(pack) == -1542945481) {
                break;
            }
        }
        // Twenty-nine candidates, 20 to 48. At this point the buffer holds 94 settled bytes, this
        // trial slot, and 1145 trailing zeros from pack[95] to pack[1239].
        for(int x = 20; x < 49; x++) {
            pack[94] = (byte)x;
            if(sha1_32(pack) == -1454574064) {
                break;
            }
        }
        for(int x = 89; x < 103; x++) {
            pack[95] = (byte)x;
            if(sha1_32(pack) == -1077644785) {
                break;
            }
        }
        for(int x = 23; x < 34; x++) {
            pack[96] = (byte)x;
            if(sha1_32(pack) == -2048741329) {
                break;
            }
        }
        for(int x = -59; x < -46; x++) {
            pack[97] = (byte)x;
            if(sha1_32(pack) == -1188409995) {
                break;
            }
        }
        for(int x = -82; x < -66; x++) {
            pack[98] = (byte)x;
            if(sha1_32(pack) == -459763003) {
                break;
            }
        }
        for(int x = 69; x < 86; x++) {
            pack[99] = (byte)x;
            if(sha1_32(pack) == 1152298226) {
                break;
            }
        }
        // Twenty-five candidates, 82 to 106. From pack[100] on, the hashed prefix already holds a
        // hundred settled bytes. Nothing in the procedure changes with position, only the constant
        // and the range.
        for(int x = 82; x < 107; x++) {
            pack[100] = (byte)x;
            if(sha1_32(pack) == -1027911613) {
                break;
            }
        }
        for(int x = -31; x < -6; x++) {
            pack[101] = (byte)x;
            if(sha1_32(pack) == -1225553109) {
                break;
            }
        }
        for(int x = 74; x < 87; x++) {
            pack[102] = (byte)x;
            if(sha1_32(pack) == 1840798918) {
                break;
            }
        }
        for(int x = -73; x < -48; x++) {
            pack[103] = (byte)x;
            if(sha1_32(pack) == 19238601) {
                break;
            }
        }
        for(int x = -17; x < 8; x++) {
            pack[104] = (byte)x;
            if(sha1_32(pack) == -32339396) {
                break;
            }
        }
        for(int x = 110; x < 128; x++) {
            pack[105] = (byte)x;
            if(sha1_32(pack) == -1201595135) {
                break;
            }
        }
        for(int x = 30; x < 51; x++) {
            pack[106] = (byte)x;
            if(sha1_32(pack) == 402357389) {
                break;
            }
        }
        for(int x = 2; x < 22; x++) {
            pack[107] = (byte)x;
            if(sha1_32(pack) == -1334700354) {
                break;
            }
        }
        for(int x = -128; x < -121; x++) {
            pack[108] = (byte)x;
            if(sha1_32(pack) == -1965083112) {
                break;
            }
        }
        for(int x = -82; x < -72; x++) {
            pack[109] = (byte)x;
            if(sha1_32(pack) == 2123060406) {
                break;
            }
        }
        for(int x = 60; x < 79; x++) {
            pack[110] = (byte)x;
            if(sha1_32(pack) == -790207244) {
                break;
            }
        }
        for(int x = -43; x < -25; x++) {
            pack[111] = (byte)x;
            if(sha1_32(pack) == -1671258277) {
                break;
            }
        }
        for(int x = -121; x < -111; x++) {
            pack[112] = (byte)x;
            if(sha1_32(pack) == 1697973602) {
                break;
            }
        }
        // Four candidates, -77 to -74. Even this few values still need the hash check; the range
        // alone does not determine the byte.
        for(int x = -77; x < -73; x++) {
            pack[113] = (byte)x;
            if(sha1_32(pack) == 1062253311) {
                break;
            }
        }
        for(int x = -43; x < -28; x++) {
            pack[114] = (byte)x;
            if(sha1_32(pack) == -1609839878) {
                break;
            }
        }
        for(int x = -119; x < -100; x++) {
            pack[115] = (byte)x;
            if(sha1_32(pack) == -1496730587) {
                break;
            }
        }
        for(int x = 40; x < 61; x++) {
            pack[116] = (byte)x;
            if(sha1_32(pack) == -692179865) {
                break;
            }
        }
        for(int x = -53; x < -26; x++) {
            pack[117] = (byte)x;
            if(sha1_32(pack) == 519964780) {
                break;
            }
        }
        for(int x = -48; x < -38; x++) {
            pack[118] = (byte)x;
            if(sha1_32(pack) == 908169714) {
                break;
            }
        }
        for(int x = -65; x < -46; x++) {
            pack[119] = (byte)x;
            if(sha1_32(pack) == 1227333259) {
                break;
            }
        }
        for(int x = 55; x < 66; x++) {
            pack[120] = (byte)x;
            if(sha1_32(pack) == -612498458) {
                break;
            }
        }
        for(int x = -93; x < -72; x++) {
            pack[121] = (byte)x;
            if(sha1_32(pack) == 2077600376) {
                break;
            }
        }
        for(int x = 4; x < 18; x++) {
            pack[122] = (byte)x;
            if(sha1_32(pack) == -712473079) {
                break;
            }
        }
        // Six candidates, -6 to -1. As at pack[9], 0 is excluded, so the byte ends nonzero whether
        // or not a match is found.
        for(int x = -6; x < 0; x++) {
            pack[123] = (byte)x;
            if(sha1_32(pack) == 907034322) {
                break;
            }
        }
        for(int x = -91; x < -67; x++) {
            pack[124] = (byte)x;
            if(sha1_32(pack) == -1927794655) {
                break;
            }
        }
        for(int x = -115; x < -88; x++) {
            pack[125] = (byte)x;
            if(sha1_32(pack) == 1886532916) {
                break;
            }
        }
        for(int x = 60; x < 79; x++) {
            pack[126] = (byte)x;
            if(sha1_32(pack) == 1630178769) {
                break;
            }
        }
        for(int x = 50; x < 68; x++) {
            pack[127] = (byte)x;
            if(sha1_32(pack) == 130363795) {
                break;
            }
        }
        // Twelve candidates, 110 to 121. Index 128 plays no special role. Every trial hashes the
        // whole array wherever the search position falls.
        for(int x = 110; x < 122; x++) {
            pack[128] = (byte)x;
            if(sha1_32(pack) == 1981100966) {
                break;
            }
        }
        for(int x = -76; x < -63; x++) {
            pack[129] = (byte)x;
            if(sha1_32(pack) == 1651257280) {
                break;
            }
        }
        for(int x = -4; x < 16; x++) {
            pack[130] = (byte)x;
            if(sha1_32(pack) == 527119391) {
                break;
            }
        }
        for(int x = -17; x < 6; x++) {
            pack[131] = (byte)x;
            if(sha1_32(pack) == -861156969) {
                break;
            }
        }
        // Thirty candidates, -59 to -30. The worst case is thirty digests of 1240 bytes each,
        // 37200 bytes hashed for this single position.
        for(int x = -59; x < -29; x++) {
            pack[132] = (byte)x;
            if(sha1_32(pack) == 1871961897) {
                break;
            }
        }
        for(int x = 76; x < 99; x++) {
            pack[133] = (byte)x;
            if(sha1_32(pack) == 1611358298) {
                break;
            }
        }
        for(int x = -30; x < -17; x++) {
            pack[134] = (byte)x;
            if(sha1_32(pack) == -475193076) {
                break;
            }
        }
        for(int x = 104; x < 124; x++) {
            pack[135] = (byte)x;
            if(sha1_32(pack) == 1263987190) {
                break;
            }
        }
        for(int x = -128; x < -116; x++) {
            pack[136] = (byte)x;
            if(sha1_32(pack) == -1406481364) {
                break;
            }
        }
        for(int x = -65; x < -40; x++) {
            pack[137] = (byte)x;
            if(sha1_32(pack) == -67719766) {
                break;
            }
        }
        for(int x = 111; x < 125; x++) {
            pack[138] = (byte)x;
            if(sha1_32(pack) == 877954795) {
                break;
            }
        }
        for(int x = 114; x < 128; x++) {
            pack[139] = (byte)x;
            if(sha1_32(pack) == 1342232525) {
                break;
            }
        }
        for(int x = -128; x < -112; x++) {
            pack[140] = (byte)x;
            if(sha1_32(pack) == 1530750591) {
                break;
            }
        }
        for(int x = -128; x < -108; x++) {
            pack[141] = (byte)x;
            if(sha1_32(pack) == -2063669173) {
                break;
            }
        }
        for(int x = -71; x < -56; x++) {
            pack[142] = (byte)x;
            if(sha1_32(pack) == 1876594801) {
                break;
            }
        }
        for(int x = -128; x < -112; x++) {
            pack[143] = (byte)x;
            if(sha1_32(pack) == -1761032917) {
                break;
            }
        }
        for(int x = -3; x < 22; x++) {
            pack[144] = (byte)x;
            if(sha1_32(pack) == 1423012949) {
                break;
            }
        }
        for(int x = -83; x < -68; x++) {
            pack[145] = (byte)x;
            if(sha1_32(pack) == 121968421) {
                break;
            }
        }
        for(int x = -80; x < -60; x++) {
            pack[146] = (byte)x;
            if(sha1_32(pack) == 553958947) {
                break;
            }
        }
        for(int x = 112; x < 128; x++) {
            pack[147] = (byte)x;
            if(sha1_32(pack) == -1973040124) {
                break;
            }
        }
        for(int x = -52; x < -43; x++) {
            pack[148] = (byte)x;
            if(sha1_32(pack) == -364413116) {
                break;
            }
        }
        for(int x = -9; x < 2; x++) {
            pack[149] = (byte)x;
            if(sha1_32(pack) == 2059384474) {
                break;
            }
        }
        for(int x = 82; x < 96; x++) {
            pack[150] = (byte)x;
            if(sha1_32(pack) == -416252339) {
                break;
            }
        }
        for(int x = -7; x < 12; x++) {
            pack[151] = (byte)x;
            if(sha1_32(pack) == -1738916119) {
                break;
            }
        }
        // Six candidates from -128, the lowest byte value, up to -123. The fallback on a miss
        // would be -123.
        for(int x = -128; x < -122; x++) {
            pack[152] = (byte)x;
            if(sha1_32(pack) == -787669575) {
                break;
            }
        }
        for(int x = -63; x < -43; x++) {
            pack[153] = (byte)x;
            if(sha1_32(pack) == 1239817669) {
                break;
            }
        }
        for(int x = -122; x < -107; x++) {
            pack[154] = (byte)x;
            if(sha1_32(pack) == 657176066) {
                break;
            }
        }
        for(int x = 83; x < 103; x++) {
            pack[155] = (byte)x;
            if(sha1_32(pack) == 36494257) {
                break;
            }
        }
        // Thirty candidates, -128 to -99. Compared with the loops that try only two values, this
        // one can cost fifteen times as many digests.
        for(int x = -128; x < -98; x++) {
            pack[156] = (byte)x;
            if(sha1_32(pack) == 137625416) {
                break;
            }
        }
        for(int x = 46; x < 66; x++) {
            pack[157] = (byte)x;
            if(sha1_32(pack) == 341360503) {
                break;
            }
        }
        for(int x = -21; x < 6; x++) {
            pack[158] = (byte)x;
            if(sha1_32(pack) == -380833450) {
                break;
            }
        }
        for(int x = -35; x < -12; x++) {
            pack[159] = (byte)x;
            if(sha1_32(pack) == -143407278) {
                break;
            }
        }
        for(int x = 74; x < 93; x++) {
            pack[160] = (byte)x;
            if(sha1_32(pack) == 127119041) {
                break;
            }
        }
        for(int x = 25; x < 36; x++) {
            pack[161] = (byte)x;
            if(sha1_32(pack) == 403398157) {
                break;
            }
        }
        for(int x = -52; x < -29; x++) {
            pack[162] = (byte)x;
            if(sha1_32(pack) == -1895001932) {
                break;
            }
        }
        for(int x = -38; x < -16; x++) {
            pack[163] = (byte)x;
            if(sha1_32(pack) == -1818189937) {
                break;
            }
        }
        for(int x = -89; x < -75; x++) {
            pack[164] = (byte)x;
            if(sha1_32(pack) == 677930591) {
                break;
            }
        }
        for(int x = -81; x < -71; x++) {
            pack[165] = (byte)x;
            if(sha1_32(pack) == 1495223446) {
                break;
            }
        }
        for(int x = -88; x < -69; x++) {
            pack[166] = (byte)x;
            if(sha1_32(pack) == -1107464484) {
                break;
            }
        }
        for(int x = -63; x < -47; x++) {
            pack[167] = (byte)x;
            if(sha1_32(pack) == -536714029) {
                break;
            }
        }
        for(int x = -128; x < -118; x++) {
            pack[168] = (byte)x;
            if(sha1_32(pack) == 1221964823) {
                break;
            }
        }
        // Four candidates, 68 to 71. The digest compared covers the 169 settled bytes before this
        // slot, the trial value, and the 1070 zeros after it.
        for(int x = 68; x < 72; x++) {
            pack[169] = (byte)x;
            if(sha1_32(pack) == 638272391) {
                break;
            }
        }
        for(int x = -11; x < 7; x++) {
            pack[170] = (byte)x;
            if(sha1_32(pack) == -1697083719) {
                break;
            }
        }
        for(int x = -47; x < -37; x++) {
            pack[171] = (byte)x;
            if(sha1_32(pack) == 47305888) {
                break;
            }
        }
        for(int x = -67; x < -44; x++) {
            pack[172] = (byte)x;
            if(sha1_32(pack) == 1326298855) {
                break;
            }
        }
        for(int x = 46; x < 58; x++) {
            pack[173] = (byte)x;
            if(sha1_32(pack) == 1348192089) {
                break;
            }
        }
        for(int x = -60; x < -36; x++) {
            pack[174] = (byte)x;
            if(sha1_32(pack) == -218466468) {
                break;
            }
        }
        for(int x = -82; x < -66; x++) {
            pack[175] = (byte)x;
            if(sha1_32(pack) == 598096378) {
                break;
            }
        }
        for(int x = 5; x < 24; x++) {
            pack[176] = (byte)x;
            if(sha1_32(pack) == -2015562888) {
                break;
            }
        }
        // Nine candidates, 119 to 127. The exclusive bound 128 makes 127 the final trial and the
        // fallback.
        for(int x = 119; x < 128; x++) {
            pack[177] = (byte)x;
            if(sha1_32(pack) == -782464420) {
                break;
            }
        }
        for(int x = -99; x < -85; x++) {
            pack[178] = (byte)x;
            if(sha1_32(pack) == -37765382) {
                break;
            }
        }
        for(int x = 113; x < 128; x++) {
            pack[179] = (byte)x;
            if(sha1_32(pack) == -2122919477) {
                break;
            }
        }
        for(int x = -8; x < 18; x++) {
            pack[180] = (byte)x;
            if(sha1_32(pack) == 655630724) {
                break;
            }
        }
        for(int x = 36; x < 55; x++) {
            pack[181] = (byte)x;
            if(sha1_32(pack) == -1969470133) {
                break;
            }
        }
        for(int x = -50; x < -23; x++) {
            pack[182] = (byte)x;
            if(sha1_32(pack) == -1140488636) {
                break;
            }
        }
        for(int x = -54; x < -31; x++) {
            pack[183] = (byte)x;
            if(sha1_32(pack) == -190295455) {
                break;
            }
        }
        for(int x = 82; x < 104; x++) {
            pack[184] = (byte)x;
            if(sha1_32(pack) == -907431486) {
                break;
            }
        }
        for(int x = -121; x < -98; x++) {
            pack[185] = (byte)x;
            if(sha1_32(pack) == 1781648751) {
                break;
            }
        }
        for(int x = 54; x < 71; x++) {
            pack[186] = (byte)x;
            if(sha1_32(pack) == -715971470) {
                break;
            }
        }
        for(int x = 41; x < 52; x++) {
            pack[187] = (byte)x;
            if(sha1_32(pack) == 823418765) {
                break;
            }
        }
        for(int x = 19; x < 33; x++) {
            pack[188] = (byte)x;
            if(sha1_32(pack) == -330256832) {
                break;
            }
        }
        for(int x = -59; x < -39; x++) {
            pack[189] = (byte)x;
            if(sha1_32(pack) == -499635794) {
                break;
            }
        }
        for(int x = -53; x < -39; x++) {
            pack[190] = (byte)x;
            if(sha1_32(pack) == 271447669) {
                break;
            }
        }
        for(int x = 66; x < 76; x++) {
            pack[191] = (byte)x;
            if(sha1_32(pack) == 43042832) {
                break;
            }
        }
        for(int x = -85; x < -74; x++) {
            pack[192] = (byte)x;
            if(sha1_32(pack) == -1860046108) {
                break;
            }
        }
        for(int x = 103; x < 128; x++) {
            pack[193] = (byte)x;
            if(sha1_32(pack) == -1035260914) {
                break;
            }
        }
        for(int x = 29; x < 43; x++) {
            pack[194] = (byte)x;
            if(sha1_32(pack) == -1872349373) {
                break;
            }
        }
        for(int x = -24; x < -9; x++) {
            pack[195] = (byte)x;
            if(sha1_32(pack) == 676921873) {
                break;
            }
        }
        for(int x = -76; x < -63; x++) {
            pack[196] = (byte)x;
            if(sha1_32(pack) == 1545909114) {
                break;
            }
        }
        for(int x = -56; x < -42; x++) {
            pack[197] = (byte)x;
            if(sha1_32(pack) == 1666970830) {
                break;
            }
        }
        for(int x = -31; x < -7; x++) {
            pack[198] = (byte)x;
            if(sha1_32(pack) == -1893269064) {
                break;
            }
        }
        for(int x = 17; x < 38; x++) {
            pack[199] = (byte)x;
            if(sha1_32(pack) == 2080212512) {
                break;
            }
        }
        // Twenty-five candidates, 81 to 105. The two hundred bytes before this one are inputs to
        // every digest here, so a single wrong byte among them would make this comparison fail for
        // every candidate.
        for(int x = 81; x < 106; x++) {
            pack[200] = (byte)x;
            if(sha1_32(pack) == -773349432) {
                break;
            }
        }
        for(int x = 77; x < 96; x++) {
            pack[201] = (byte)x;
            if(sha1_32(pack) == -758728214) {
                break;
            }
        }
        // Eight candidates, -40 to -33. The loop variable stays an int throughout. Only the stored
        // byte is narrowed, and for these values narrowing changes nothing.
        for(int x = -40; x < -32; x++) {
            pack[202] = (byte)x;
            if(sha1_32(pack) == 701941832) {
                break;
            }
        }
        for(int x = -41; x < -20; x++) {
            pack[203] = (byte)x;
            if(sha1_32(pack) == -1144504556) {
                break;
            }
        }
        for(int x = 42; x < 69; x++) {
            pack[204] = (byte)x;
            if(sha1_32(pack) == 197694317) {
                break;
            }
        }
        for(int x = -120; x < -111; x++) {
            pack[205] = (byte)x;
            if(sha1_32(pack) == -1936792068) {
                break;
            }
        }
        for(int x = -7; x < 4; x++) {
            pack[206] = (byte)x;
            if(sha1_32(pack) == -208470495) {
                break;
            }
        }
        for(int x = 67; x < 76; x++) {
            pack[207] = (byte)x;
            if(sha1_32(pack) == -447365238) {
                break;
            }
        }
        for(int x = 76; x < 85; x++) {
            pack[208] = (byte)x;
            if(sha1_32(pack) == 377139752) {
                break;
            }
        }
        for(int x = -63; x < -56; x++) {
            pack[209] = (byte)x;
            if(sha1_32(pack) == -1098919167) {
                break;
            }
        }
        for(int x = -64; x < -48; x++) {
            pack[210] = (byte)x;
            if(sha1_32(pack) == 995435903) {
                break;
            }
        }
        for(int x = -92; x < -85; x++) {
            pack[211] = (byte)x;
            if(sha1_32(pack) == -214649455) {
                break;
            }
        }
        for(int x = 66; x < 74; x++) {
            pack[212] = (byte)x;
            if(sha1_32(pack) == 924402396) {
                break;
            }
        }
        for(int x = -23; x < -7; x++) {
            pack[213] = (byte)x;
            if(sha1_32(pack) == -831684447) {
                break;
            }
        }
        // Five candidates, -35 to -31. Worst case five digests, best case one if -35 already gives
        // 1230966293.
        for(int x = -35; x < -30; x++) {
            pack[214] = (byte)x;
            if(sha1_32(pack) == 1230966293) {
                break;
            }
        }
        for(int x = 100; x < 124; x++) {
            pack[215] = (byte)x;
            if(sha1_32(pack) == -1643298409) {
                break;
            }
        }
        for(int x = 66; x < 89; x++) {
            pack[216] = (byte)x;
            if(sha1_32(pack) == 1274633640) {
                break;
            }
        }
        for(int x = -42; x < -28; x++) {
            pack[217] = (byte)x;
            if(sha1_32(pack) == -1820862064) {
                break;
            }
        }
        // Five candidates, -9 to -5. Like the other ranges that end below zero, a miss leaves the
        // top value, -5, not 0.
        for(int x = -9; x < -4; x++) {
            pack[218] = (byte)x;
            if(sha1_32(pack) == 130001037) {
                break;
            }
        }
        for(int x = 6; x < 29; x++) {
            pack[219] = (byte)x;
            if(sha1_32(pack) == -1709279482) {
                break;
            }
        }
        for(int x = 111; x < 119; x++) {
            pack[220] = (byte)x;
            if(sha1_32(pack) == 876636098) {
                break;
            }
        }
        for(int x = 67; x < 81; x++) {
            pack[221] = (byte)x;
            if(sha1_32(pack) == 1090567917) {
                break;
            }
        }
        for(int x = 58; x < 76; x++) {
            pack[222] = (byte)x;
            if(sha1_32(pack) == 435558270) {
                break;
            }
        }
        for(int x = -70; x < -53; x++) {
            pack[223] = (byte)x;
            if(sha1_32(pack) == 1731635544) {
                break;
            }
        }
        for(int x = -12; x < 6; x++) {
            pack[224] = (byte)x;
            if(sha1_32(pack) == -1712019631) {
                break;
            }
        }
        for(int x = -30; x < -5; x++) {
            pack[225] = (byte)x;
            if(sha1_32(pack) == -326530545) {
                break;
            }
        }
        for(int x = 30; x < 42; x++) {
            pack[226] = (byte)x;
            if(sha1_32(pack) == 80478356) {
                break;
            }
        }
        for(int x = 57; x < 72; x++) {
            pack[227] = (byte)x;
            if(sha1_32(pack) == -817269505) {
                break;
            }
        }
        for(int x = 6; x < 26; x++) {
            pack[228] = (byte)x;
            if(sha1_32(pack) == 187361224) {
                break;
            }
        }
        for(int x = -60; x < -48; x++) {
            pack[229] = (byte)x;
            if(sha1_32(pack) == 565270063) {
                break;
            }
        }
        for(int x = 112; x < 128; x++) {
            pack[230] = (byte)x;
            if(sha1_32(pack) == 2033131979) {
                break;
            }
        }
        for(int x = 91; x < 114; x++) {
            pack[231] = (byte)x;
            if(sha1_32(pack) == -908831177) {
                break;
            }
        }
        for(int x = 74; x < 88; x++) {
            pack[232] = (byte)x;
            if(sha1_32(pack) == 245973869) {
                break;
            }
        }
        for(int x = -79; x < -62; x++) {
            pack[233] = (byte)x;
            if(sha1_32(pack) == -1413021185) {
                break;
            }
        }
        for(int x = 60; x < 72; x++) {
            pack[234] = (byte)x;
            if(sha1_32(pack) == -1297743371) {
                break;
            }
        }
        for(int x = 43; x < 61; x++) {
            pack[235] = (byte)x;
            if(sha1_32(pack) == -1495402815) {
                break;
            }
        }
        for(int x = -26; x < -11; x++) {
            pack[236] = (byte)x;
            if(sha1_32(pack) == -515925170) {
                break;
            }
        }
        for(int x = -18; x < -5; x++) {
            pack[237] = (byte)x;
            if(sha1_32(pack) == -190845207) {
                break;
            }
        }
        for(int x = 8; x < 27; x++) {
            pack[238] = (byte)x;
            if(sha1_32(pack) == 517678493) {
                break;
            }
        }
        for(int x = 41; x < 62; x++) {
            pack[239] = (byte)x;
            if(sha1_32(pack) == -1322560678) {
                break;
            }
        }
        for(int x = 41; x < 53; x++) {
            pack[240] = (byte)x;
            if(sha1_32(pack) == -1456362211) {
                break;
            }
        }
        // Six candidates, -20 to -15. The buffer state being hashed includes this slot and 998
        // zeros after it (pack[242] to pack[1239]).
        for(int x = -20; x < -14; x++) {
            pack[241] = (byte)x;
            if(sha1_32(pack) == -1852512357) {
                break;
            }
        }
        for(int x = -118; x < -111; x++) {
            pack[242] = (byte)x;
            if(sha1_32(pack) == 1522750425) {
                break;
            }
        }
        for(int x = -4; x < 12; x++) {
            pack[243] = (byte)x;
            if(sha1_32(pack) == 1522548450) {
                break;
            }
        }
        for(int x = 41; x < 56; x++) {
            pack[244] = (byte)x;
            if(sha1_32(pack) == -522045477) {
                break;
            }
        }
        for(int x = -55; x < -32; x++) {
            pack[245] = (byte)x;
            if(sha1_32(pack) == -323849963) {
                break;
            }
        }
        for(int x = 42; x < 63; x++) {
            pack[246] = (byte)x;
            if(sha1_32(pack) == 2078242155) {
                break;
            }
        }
        for(int x = -58; x < -39; x++) {
            pack[247] = (byte)x;
            if(sha1_32(pack) == -1444158439) {
                break;
            }
        }
        for(int x = -12; x < 2; x++) {
            pack[248] = (byte)x;
            if(sha1_32(pack) == 260677051) {
                break;
            }
        }
        // Six candidates, -111 to -106. The search cannot be run out of order or in parallel with
        // its neighbours: it needs pack[248] final and pack[250] still zero.
        for(int x = -111; x < -105; x++) {
            pack[249] = (byte)x;
            if(sha1_32(pack) == 1039767075) {
                break;
            }
        }
        // Ten candidates, -22 to -13. Any change that writes into pack[251] or later before this
        // point would put a nonzero byte in the hashed tail and shift this digest away from
        // -732752026.
        for(int x = -22; x < -12; x++) {
            pack[250] = (byte)x;
            if(sha1_32(pack) == -732752026) {
                break;
            }
        }
        for(int x = -115; x < -100; x++) {
            pack[251] = (byte)x;
            if(sha1_32(pack) == -462338904) {
                break;
            }
        }
        for(int x = 70; x < 76; x++) {
            pack[252] = (byte)x;
            if(sha1_32(pack) == -1122651192) {
                break;
            }
        }
        for(int x = 107; x < 116; x++) {
            pack[253] = (byte)x;
            if(sha1_32(pack) == -702092901) {
                break;
            }
        }
        for(int x = 15; x < 30; x++) {
            pack[254] = (byte)x;
            if(sha1_32(pack) == 1479727723) {
                break;
            }
        }
        for(int x = 22; x < 33; x++) {
            pack[255] = (byte)x;
            if(sha1_32(pack) == 1194079781) {
                break;
            }
        }
        // Twenty-two candidates, -93 to -72. The digest is taken over the full 1240 bytes, so the
        // 983 zeros after this slot count just as much as the settled prefix.
        for(int x = -93; x < -71; x++) {
            pack[256] = (byte)x;
            if(sha1_32(pack) == 1476987034) {
                break;
            }
        }
        for(int x = 105; x < 128; x++) {
            pack[257] = (byte)x;
            if(sha1_32(pack) == -1908307991) {
                break;
            }
        }
        for(int x = 47; x < 64; x++) {
            pack[258] = (byte)x;
            if(sha1_32(pack) == -1263386991) {
                break;
            }
        }
        for(int x = 38; x < 64; x++) {
            pack[259] = (byte)x;
            if(sha1_32(pack) == 1380314493) {
                break;
            }
        }
        for(int x = -55; x < -44; x++) {
            pack[260] = (byte)x;
            if(sha1_32(pack) == -15390455) {
                break;
            }
        }
        for(int x = 112; x < 128; x++) {
            pack[261] = (byte)x;
            if(sha1_32(pack) == -502698809) {
                break;
            }
        }
        // Fifteen candidates, -15 to -1. A miss would leave -1, since 0 is again outside the
        // range.
        for(int x = -15; x < 0; x++) {
            pack[262] = (byte)x;
            if(sha1_32(pack) == -726153) {
                break;
            }
        }
        for(int x = -28; x < -13; x++) {
            pack[263] = (byte)x;
            if(sha1_32(pack) == 776959518) {
                break;
            }
        }
        for(int x = -14; x < -1; x++) {
            pack[264] = (byte)x;
            if(sha1_32(pack) == -1916069582) {
                break;
            }
        }
        for(int x = -66; x < -52; x++) {
            pack[265] = (byte)x;
            if(sha1_32(pack) == 1767442463) {
                break;
            }
        }
        for(int x = -43; x < -27; x++) {
            pack[266] = (byte)x;
            if(sha1_32(pack) == -1904241969) {
                break;
            }
        }
        for(int x = -26; x < 3; x++) {
            pack[267] = (byte)x;
            if(sha1_32(pack) == 179955582) {
                break;
            }
        }
        for(int x = -43; x < -30; x++) {
            pack[268] = (byte)x;
            if(sha1_32(pack) == 889247647) {
                break;
            }
        }
        for(int x = -81; x < -56; x++) {
            pack[269] = (byte)x;
            if(sha1_32(pack) == -471774506) {
                break;
            }
        }
        for(int x = 61; x < 78; x++) {
            pack[270] = (byte)x;
            if(sha1_32(pack) == 1676482436) {
                break;
            }
        }
        for(int x = -35; x < -9; x++) {
            pack[271] = (byte)x;
            if(sha1_32(pack) == 1404646988) {
                break;
            }
        }
        for(int x = 32; x < 42; x++) {
            pack[272] = (byte)x;
            if(sha1_32(pack) == -1173977967) {
                break;
            }
        }
        for(int x = -32; x < -17; x++) {
            pack[273] = (byte)x;
            if(sha1_32(pack) == -1734724670) {
                break;
            }
        }
        for(int x = -21; x < -9; x++) {
            pack[274] = (byte)x;
            if(sha1_32(pack) == -1826017253) {
                break;
            }
        }
        for(int x = 79; x < 95; x++) {
            pack[275] = (byte)x;
            if(sha1_32(pack) == 48343373) {
                break;
            }
        }
        for(int x = 97; x < 113; x++) {
            pack[276] = (byte)x;
            if(sha1_32(pack) == -763847276) {
                break;
            }
        }
        for(int x = 80; x < 92; x++) {
            pack[277] = (byte)x;
            if(sha1_32(pack) == -1470682116) {
                break;
            }
        }
        for(int x = -22; x < -15; x++) {
            pack[278] = (byte)x;
            if(sha1_32(pack) == -1945426196) {
                break;
            }
        }
        for(int x = -55; x < -29; x++) {
            pack[279] = (byte)x;
            if(sha1_32(pack) == -1632173657) {
                break;
            }
        }
        for(int x = -16; x < 2; x++) {
            pack[280] = (byte)x;
            if(sha1_32(pack) == 1640298168) {
                break;
            }
        }
        for(int x = -20; x < -8; x++) {
            pack[281] = (byte)x;
            if(sha1_32(pack) == 92203388) {
                break;
            }
        }
        for(int x = -62; x < -46; x++) {
            pack[282] = (byte)x;
            if(sha1_32(pack) == 1788173319) {
                break;
            }
        }
        for(int x = 4; x < 14; x++) {
            pack[283] = (byte)x;
            if(sha1_32(pack) == -476338410) {
                break;
            }
        }
        for(int x = -67; x < -56; x++) {
            pack[284] = (byte)x;
            if(sha1_32(pack) == 700184601) {
                break;
            }
        }
        for(int x = 15; x < 41; x++) {
            pack[285] = (byte)x;
            if(sha1_32(pack) == 1599634612) {
                break;
            }
        }
        for(int x = 85; x < 103; x++) {
            pack[286] = (byte)x;
            if(sha1_32(pack) == -59014107) {
                break;
            }
        }
        for(int x = -45; x < -20; x++) {
            pack[287] = (byte)x;
            if(sha1_32(pack) == -376117746) {
                break;
            }
        }
        for(int x = -102; x < -93; x++) {
            pack[288] = (byte)x;
            if(sha1_32(pack) == -627049558) {
                break;
            }
        }
        for(int x = -48; x < -31; x++) {
            pack[289] = (byte)x;
            if(sha1_32(pack) == -2132091007) {
                break;
            }
        }
        for(int x = -126; x < -112; x++) {
            pack[290] = (byte)x;
            if(sha1_32(pack) == 1449676460) {
                break;
            }
        }
        for(int x = 64; x < 89; x++) {
            pack[291] = (byte)x;
            if(sha1_32(pack) == 335447172) {
                break;
            }
        }
        for(int x = 61; x < 73; x++) {
            pack[292] = (byte)x;
            if(sha1_32(pack) == -1475752576) {
                break;
            }
        }
        for(int x = -4; x < 10; x++) {
            pack[293] = (byte)x;
            if(sha1_32(pack) == 1937567681) {
                break;
            }
        }
        for(int x = 55; x < 82; x++) {
            pack[294] = (byte)x;
            if(sha1_32(pack) == -438707807) {
                break;
            }
        }
        // Six candidates, 67 to 72. A matching value must lie in this range; otherwise the loop
        // exits with 72 and the error carries into every later digest.
        for(int x = 67; x < 73; x++) {
            pack[295] = (byte)x;
            if(sha1_32(pack) == -1347504875) {
                break;
            }
        }
        for(int x = -39; x < -21; x++) {
            pack[296] = (byte)x;
            if(sha1_32(pack) == 1684460310) {
                break;
            }
        }
        for(int x = -3; x < 16; x++) {
            pack[297] = (byte)x;
            if(sha1_32(pack) == 922788042) {
                break;
            }
        }
        // Thirty-one candidates, 41 to 71. That is up to 31 passes of SHA-1 over the whole array
        // for a single byte.
        for(int x = 41; x < 72; x++) {
            pack[298] = (byte)x;
            if(sha1_32(pack) == 333958022) {
                break;
            }
        }
        for(int x = 92; x < 107; x++) {
            pack[299] = (byte)x;
            if(sha1_32(pack) == 1017903853) {
                break;
            }
        }
        // Twenty-two candidates, 50 to 71. Three hundred settled bytes now feed every digest here.
        for(int x = 50; x < 72; x++) {
            pack[300] = (byte)x;
            if(sha1_32(pack) == 966711179) {
                break;
            }
        }
        for(int x = -32; x < -24; x++) {
            pack[301] = (byte)x;
            if(sha1_32(pack) == 1926031724) {
                break;
            }
        }
        for(int x = 103; x < 117; x++) {
            pack[302] = (byte)x;
            if(sha1_32(pack) == -512391684) {
                break;
            }
        }
        for(int x = -123; x < -95; x++) {
            pack[303] = (byte)x;
            if(sha1_32(pack) == -1592671427) {
                break;
            }
        }
        for(int x = 88; x < 109; x++) {
            pack[304] = (byte)x;
            if(sha1_32(pack) == -1864595723) {
                break;
            }
        }
        for(int x = 88; x < 102; x++) {
            pack[305] = (byte)x;
            if(sha1_32(pack) == 633687874) {
                break;
            }
        }
        for(int x = 32; x < 52; x++) {
            pack[306] = (byte)x;
            if(sha1_32(pack) == 281014297) {
                break;
            }
        }
        for(int x = -47; x < -27; x++) {
            pack[307] = (byte)x;
            if(sha1_32(pack) == -334033677) {
                break;
            }
        }
        for(int x = 94; x < 108; x++) {
            pack[308] = (byte)x;
            if(sha1_32(pack) == -1805181006) {
                break;
            }
        }
        for(int x = -74; x < -57; x++) {
            pack[309] = (byte)x;
            if(sha1_32(pack) == 1687373848) {
                break;
            }
        }
        for(int x = 90; x < 102; x++) {
            pack[310] = (byte)x;
            if(sha1_32(pack) == -1415118089) {
                break;
            }
        }
        for(int x = 114; x < 126; x++) {
            pack[311] = (byte)x;
            if(sha1_32(pack) == 756074377) {
                break;
            }
        }
        for(int x = 41; x < 51; x++) {
            pack[312] = (byte)x;
            if(sha1_32(pack) == -1791578037) {
                break;
            }
        }
        for(int x = 23; x < 37; x++) {
            pack[313] = (byte)x;
            if(sha1_32(pack) == -923819272) {
                break;
            }
        }
        for(int x = -54; x < -27; x++) {
            pack[314] = (byte)x;
            if(sha1_32(pack) == 2129417048) {
                break;
            }
        }
        for(int x = -57; x < -38; x++) {
            pack[315] = (byte)x;
            if(sha1_32(pack) == 562452550) {
                break;
            }
        }
        for(int x = 10; x < 38; x++) {
            pack[316] = (byte)x;
            if(sha1_32(pack) == -912791388) {
                break;
            }
        }
        for(int x = -29; x < -11; x++) {
            pack[317] = (byte)x;
            if(sha1_32(pack) == 1675119554) {
                break;
            }
        }
        for(int x = 50; x < 59; x++) {
            pack[318] = (byte)x;
            if(sha1_32(pack) == 1854313668) {
                break;
            }
        }
        for(int x = 92; x < 103; x++) {
            pack[319] = (byte)x;
            if(sha1_32(pack) == 1578040337) {
                break;
            }
        }
        for(int x = 36; x < 52; x++) {
            pack[320] = (byte)x;
            if(sha1_32(pack) == 2053504428) {
                break;
            }
        }
        for(int x = -14; x < -3; x++) {
            pack[321] = (byte)x;
            if(sha1_32(pack) == 1218178349) {
                break;
            }
        }
        for(int x = -97; x < -89; x++) {
            pack[322] = (byte)x;
            if(sha1_32(pack) == 1593815232) {
                break;
            }
        }
        for(int x = -75; x < -57; x++) {
            pack[323] = (byte)x;
            if(sha1_32(pack) == -251077171) {
                break;
            }
        }
        // The range -1 to 18 includes 0. The second trial, x = 0, restores the exact buffer state
        // after pack[323]'s loop, so it reproduces the last digest computed there.
        for(int x = -1; x < 19; x++) {
            pack[324] = (byte)x;
            if(sha1_32(pack) == -1662169284) {
                break;
            }
        }
        for(int x = 15; x < 27; x++) {
            pack[325] = (byte)x;
            if(sha1_32(pack) == -2014215317) {
                break;
            }
        }
        for(int x = -5; x < 10; x++) {
            pack[326] = (byte)x;
            if(sha1_32(pack) == 1295021471) {
                break;
            }
        }
        for(int x = 93; x < 104; x++) {
            pack[327] = (byte)x;
            if(sha1_32(pack) == 1809400838) {
                break;
            }
        }
        // Four candidates, -81 to -78. With so narrow a range, a miss falls back to -78.
        for(int x = -81; x < -77; x++) {
            pack[328] = (byte)x;
            if(sha1_32(pack) == -1590012064) {
                break;
            }
        }
        for(int x = -25; x < -17; x++) {
            pack[329] = (byte)x;
            if(sha1_32(pack) == -317008992) {
                break;
            }
        }
        for(int x = -73; x < -58; x++) {
            pack[330] = (byte)x;
            if(sha1_32(pack) == 2016573188) {
                break;
            }
        }
        for(int x = -82; x < -71; x++) {
            pack[331] = (byte)x;
            if(sha1_32(pack) == -5998212) {
                break;
            }
        }
        for(int x = -102; x < -89; x++) {
            pack[332] = (byte)x;
            if(sha1_32(pack) == 106911300) {
                break;
            }
        }
        // Six candidates from -128 to -123, starting at the bottom of the byte range.
        for(int x = -128; x < -122; x++) {
            pack[333] = (byte)x;
            if(sha1_32(pack) == 462782043) {
                break;
            }
        }
        // Only two candidates, 126 and 127. At most two digests are computed, and a miss leaves
        // 127.
        for(int x = 126; x < 128; x++) {
            pack[334] = (byte)x;
            if(sha1_32(pack) == 880972893) {
                break;
            }
        }
        for(int x = 58; x < 74; x++) {
            pack[335] = (byte)x;
            if(sha1_32(pack) == -815279197) {
                break;
            }
        }
        for(int x = 104; x < 123; x++) {
            pack[336] = (byte)x;
            if(sha1_32(pack) == 1225218199) {
                break;
            }
        }
        for(int x = -69; x < -59; x++) {
            pack[337] = (byte)x;
            if(sha1_32(pack) == -1672121813) {
                break;
            }
        }
        for(int x = 39; x < 51; x++) {
            pack[338] = (byte)x;
            if(sha1_32(pack) == 1484665593) {
                break;
            }
        }
        for(int x = 22; x < 32; x++) {
            pack[339] = (byte)x;
            if(sha1_32(pack) == 1422036889) {
                break;
            }
        }
        // Four candidates, -72 to -69. The comparison against 751896819 is exact; there is no
        // tolerance or partial match.
        for(int x = -72; x < -68; x++) {
            pack[340] = (byte)x;
            if(sha1_32(pack) == 751896819) {
                break;
            }
        }
        for(int x = -48; x < -40; x++) {
            pack[341] = (byte)x;
            if(sha1_32(pack) == -1314261531) {
                break;
            }
        }
        for(int x = 87; x < 103; x++) {
            pack[342] = (byte)x;
            if(sha1_32(pack) == -1905271462) {
                break;
            }
        }
        for(int x = -65; x < -58; x++) {
            pack[343] = (byte)x;
            if(sha1_32(pack) == -913153016) {
                break;
            }
        }
        for(int x = -128; x < -113; x++) {
            pack[344] = (byte)x;
            if(sha1_32(pack) == 1179657434) {
                break;
            }
        }
        for(int x = -80; x < -66; x++) {
            pack[345] = (byte)x;
            if(sha1_32(pack) == -1432391959) {
                break;
            }
        }
        for(int x = 48; x < 64; x++) {
            pack[346] = (byte)x;
            if(sha1_32(pack) == 1415834250) {
                break;
            }
        }
        for(int x = 35; x < 42; x++) {
            pack[347] = (byte)x;
            if(sha1_32(pack) == -1776521799) {
                break;
            }
        }
        for(int x = -62; x < -32; x++) {
            pack[348] = (byte)x;
            if(sha1_32(pack) == -602104659) {
                break;
            }
        }
        for(int x = 107; x < 116; x++) {
            pack[349] = (byte)x;
            if(sha1_32(pack) == 1312337663) {
                break;
            }
        }
        for(int x = 105; x < 121; x++) {
            pack[350] = (byte)x;
            if(sha1_32(pack) == -1736647559) {
                break;
            }
        }
        for(int x = -44; x < -21; x++) {
            pack[351] = (byte)x;
            if(sha1_32(pack) == -1681235159) {
                break;
            }
        }
        for(int x = 10; x < 26; x++) {
            pack[352] = (byte)x;
            if(sha1_32(pack) == -1695358648) {
                break;
            }
        }
        for(int x = -80; x < -52; x++) {
            pack[353] = (byte)x;
            if(sha1_32(pack) == 1266308733) {
                break;
            }
        }
        for(int x = -65; x < -38; x++) {
            pack[354] = (byte)x;
            if(sha1_32(pack) == 1445256269) {
                break;
            }
        }
        for(int x = -111; x < -88; x++) {
            pack[355] = (byte)x;
            if(sha1_32(pack) == 1292755666) {
                break;
            }
        }
        for(int x = 78; x < 91; x++) {
            pack[356] = (byte)x;
            if(sha1_32(pack) == -527588527) {
                break;
            }
        }
        // Thirty candidates, 36 to 65. The loop variable x is local to this loop, so reusing the
        // name in every loop shares no state between them.
        for(int x = 36; x < 66; x++) {
            pack[357] = (byte)x;
            if(sha1_32(pack) == -2031174135) {
                break;
            }
        }
        for(int x = 91; x < 105; x++) {
            pack[358] = (byte)x;
            if(sha1_32(pack) == -1210197769) {
                break;
            }
        }
        for(int x = 12; x < 19; x++) {
            pack[359] = (byte)x;
            if(sha1_32(pack) == 146375312) {
                break;
            }
        }
        for(int x = 44; x < 60; x++) {
            pack[360] = (byte)x;
            if(sha1_32(pack) == -2058900812) {
                break;
            }
        }
        for(int x = -9; x < 2; x++) {
            pack[361] = (byte)x;
            if(sha1_32(pack) == 1588133958) {
                break;
            }
        }
        for(int x = -21; x < 7; x++) {
            pack[362] = (byte)x;
            if(sha1_32(pack) == -1264367304) {
                break;
            }
        }
        for(int x = 13; x < 37; x++) {
            pack[363] = (byte)x;
            if(sha1_32(pack) == 1124048464) {
                break;
            }
        }
        for(int x = 14; x < 33; x++) {
            pack[364] = (byte)x;
            if(sha1_32(pack) == 305055611) {
                break;
            }
        }
        for(int x = -97; x < -82; x++) {
            pack[365] = (byte)x;
            if(sha1_32(pack) == -663943565) {
                break;
            }
        }
        for(int x = 28; x < 38; x++) {
            pack[366] = (byte)x;
            if(sha1_32(pack) == 991346994) {
                break;
            }
        }
        for(int x = 27; x < 32; x++) {
            pack[367] = (byte)x;
            if(sha1_32(pack) == -1083478937) {
                break;
            }
        }
        // The range starts at 0, which pack[368] already holds. The first trial hashes exactly the
        // buffer that pack[367]'s loop hashed last, and matches at once only if that digest also
        // equals -1090432851.
        for(int x = 0; x < 18; x++) {
            pack[368] = (byte)x;
            if(sha1_32(pack) == -1090432851) {
                break;
            }
        }
        for(int x = -102; x < -77; x++) {
            pack[369] = (byte)x;
            if(sha1_32(pack) == -758595156) {
                break;
            }
        }
        for(int x = 17; x < 39; x++) {
            pack[370] = (byte)x;
            if(sha1_32(pack) == -1860179974) {
                break;
            }
        }
        for(int x = -11; x < 6; x++) {
            pack[371] = (byte)x;
            if(sha1_32(pack) == -1394408545) {
                break;
            }
        }
        for(int x = -112; x < -84; x++) {
            pack[372] = (byte)x;
            if(sha1_32(pack) == 1168964014) {
                break;
            }
        }
        // The range -1 to 10 puts 0 second. That trial repeats the final digest of pack[372]'s
        // loop, since the buffer is then unchanged from that state.
        for(int x = -1; x < 11; x++) {
            pack[373] = (byte)x;
            if(sha1_32(pack) == 72077290) {
                break;
            }
        }
        for(int x = -90; x < -79; x++) {
            pack[374] = (byte)x;
            if(sha1_32(pack) == -1078316765) {
                break;
            }
        }
        for(int x = -82; x < -67; x++) {
            pack[375] = (byte)x;
            if(sha1_32(pack) == 1909849190) {
                break;
            }
        }
        for(int x = -26; x < -8; x++) {
            pack[376] = (byte)x;
            if(sha1_32(pack) == 1857051504) {
                break;
            }
        }
        for(int x = -54; x < -38; x++) {
            pack[377] = (byte)x;
            if(sha1_32(pack) == -1030254647) {
                break;
            }
        }
        for(int x = 42; x < 59; x++) {
            pack[378] = (byte)x;
            if(sha1_32(pack) == 248868808) {
                break;
            }
        }
        for(int x = 105; x < 117; x++) {
            pack[379] = (byte)x;
            if(sha1_32(pack) == -1872905370) {
                break;
            }
        }
        for(int x = -40; x < -30; x++) {
            pack[380] = (byte)x;
            if(sha1_32(pack) == -2009224328) {
                break;
            }
        }
        for(int x = -33; x < -8; x++) {
            pack[381] = (byte)x;
            if(sha1_32(pack) == -412995859) {
                break;
            }
        }
        for(int x = -8; x < 7; x++) {
            pack[382] = (byte)x;
            if(sha1_32(pack) == 2142409379) {
                break;
            }
        }
        for(int x = -128; x < -100; x++) {
            pack[383] = (byte)x;
            if(sha1_32(pack) == 504820939) {
                break;
            }
        }
        for(int x = -128; x < -115; x++) {
            pack[384] = (byte)x;
            if(sha1_32(pack) == 1706044825) {
                break;
            }
        }
        for(int x = 14; x < 28; x++) {
            pack[385] = (byte)x;
            if(sha1_32(pack) == -1925847590) {
                break;
            }
        }
        for(int x = 71; x < 102; x++) {
            pack[386] = (byte)x;
            if(sha1_32(pack) == -320546896) {
                break;
            }
        }
        for(int x = -41; x < -15; x++) {
            pack[387] = (byte)x;
            if(sha1_32(pack) == 1307602622) {
                break;
            }
        }
        for(int x = -122; x < -109; x++) {
            pack[388] = (byte)x;
            if(sha1_32(pack) == 507375573) {
                break;
            }
        }
        for(int x = 107; x < 128; x++) {
            pack[389] = (byte)x;
            if(sha1_32(pack) == -1484722665) {
                break;
            }
        }
        for(int x = 58; x < 82; x++) {
            pack[390] = (byte)x;
            if(sha1_32(pack) == 1732516554) {
                break;
            }
        }
        for(int x = 86; x < 103; x++) {
            pack[391] = (byte)x;
            if(sha1_32(pack) == -451811899) {
                break;
            }
        }
        for(int x = 31; x < 50; x++) {
            pack[392] = (byte)x;
            if(sha1_32(pack) == -2069602009) {
                break;
            }
        }
        for(int x = 19; x < 34; x++) {
            pack[393] = (byte)x;
            if(sha1_32(pack) == -774413811) {
                break;
            }
        }
        for(int x = -104; x < -88; x++) {
            pack[394] = (byte)x;
            if(sha1_32(pack) == -806665752) {
                break;
            }
        }
        for(int x = 59; x < 72; x++) {
            pack[395] = (byte)x;
            if(sha1_32(pack) == 2122104122) {
                break;
            }
        }
        for(int x = 65; x < 80; x++) {
            pack[396] = (byte)x;
            if(sha1_32(pack) == -487999137) {
                break;
            }
        }
        for(int x = 4; x < 11; x++) {
            pack[397] = (byte)x;
            if(sha1_32(pack) == 323131132) {
                break;
            }
        }
        for(int x = 33; x < 43; x++) {
            pack[398] = (byte)x;
            if(sha1_32(pack) == -212840938) {
                break;
            }
        }
        for(int x = -87; x < -74; x++) {
            pack[399] = (byte)x;
            if(sha1_32(pack) == 50773141) {
                break;
            }
        }
        // Twenty-one candidates, 106 to 126. The bound 127 is exclusive, so 127 is not tried; the
        // top candidate and fallback is 126.
        for(int x = 106; x < 127; x++) {
            pack[400] = (byte)x;
            if(sha1_32(pack) == 1181574559) {
                break;
            }
        }
        for(int x = 53; x < 65; x++) {
            pack[401] = (byte)x;
            if(sha1_32(pack) == -2093559126) {
                break;
            }
        }
        for(int x = -27; x < -11; x++) {
            pack[402] = (byte)x;
            if(sha1_32(pack) == 1503389522) {
                break;
            }
        }
        for(int x = -70; x < -54; x++) {
            pack[403] = (byte)x;
            if(sha1_32(pack) == -1456485901) {
                break;
            }
        }
        for(int x = -47; x < -24; x++) {
            pack[404] = (byte)x;
            if(sha1_32(pack) == -209934194) {
                break;
            }
        }
        for(int x = 94; x < 102; x++) {
            pack[405] = (byte)x;
            if(sha1_32(pack) == 64837925) {
                break;
            }
        }
        for(int x = -109; x < -89; x++) {
            pack[406] = (byte)x;
            if(sha1_32(pack) == -105737596) {
                break;
            }
        }
        for(int x = -79; x < -71; x++) {
            pack[407] = (byte)x;
            if(sha1_32(pack) == 507102909) {
                break;
            }
        }
        for(int x = 118; x < 128; x++) {
            pack[408] = (byte)x;
            if(sha1_32(pack) == 213297427) {
                break;
            }
        }
        for(int x = -126; x < -111; x++) {
            pack[409] = (byte)x;
            if(sha1_32(pack) == 581747799) {
                break;
            }
        }
        for(int x = 84; x < 107; x++) {
            pack[410] = (byte)x;
            if(sha1_32(pack) == -1033136683) {
                break;
            }
        }
        for(int x = -119; x < -99; x++) {
            pack[411] = (byte)x;
            if(sha1_32(pack) == 1768118882) {
                break;
            }
        }
        for(int x = -91; x < -85; x++) {
            pack[412] = (byte)x;
            if(sha1_32(pack) == -733093397) {
                break;
            }
        }
        for(int x = 84; x < 100; x++) {
            pack[413] = (byte)x;
            if(sha1_32(pack) == -1090481743) {
                break;
            }
        }
        for(int x = -106; x < -98; x++) {
            pack[414] = (byte)x;
            if(sha1_32(pack) == 1876970821) {
                break;
            }
        }
        for(int x = 21; x < 34; x++) {
            pack[415] = (byte)x;
            if(sha1_32(pack) == -617091735) {
                break;
            }
        }
        for(int x = -104; x < -98; x++) {
            pack[416] = (byte)x;
            if(sha1_32(pack) == 1798202609) {
                break;
            }
        }
        for(int x = -95; x < -77; x++) {
            pack[417] = (byte)x;
            if(sha1_32(pack) == -1773664249) {
                break;
            }
        }
        // Two candidates, 126 and 127. The bound 128 sits one past the largest byte value, so
        // nothing wraps.
        for(int x = 126; x < 128; x++) {
            pack[418] = (byte)x;
            if(sha1_32(pack) == 689561380) {
                break;
            }
        }
        for(int x = -98; x < -87; x++) {
            pack[419] = (byte)x;
            if(sha1_32(pack) == 1477515737) {
                break;
            }
        }
        // Four candidates, 12 to 15. The byte depends only on the hashed state: the same prefix
        // always gives the same choice here.
        for(int x = 12; x < 16; x++) {
            pack[420] = (byte)x;
            if(sha1_32(pack) == 2072461648) {
                break;
            }
        }
        for(int x = -87; x < -69; x++) {
            pack[421] = (byte)x;
            if(sha1_32(pack) == -1077257059) {
                break;
            }
        }
        for(int x = 25; x < 36; x++) {
            pack[422] = (byte)x;
            if(sha1_32(pack) == -2074829600) {
                break;
            }
        }
        for(int x = 27; x < 50; x++) {
            pack[423] = (byte)x;
            if(sha1_32(pack) == 556191460) {
                break;
            }
        }
        for(int x = 27; x < 41; x++) {
            pack[424] = (byte)x;
            if(sha1_32(pack) == 223720989) {
                break;
            }
        }
        for(int x = 62; x < 78; x++) {
            pack[425] = (byte)x;
            if(sha1_32(pack) == -602952255) {
                break;
            }
        }
        // Three candidates, 46, 47 and 48. That is at most three full-buffer digests.
        for(int x = 46; x < 49; x++) {
            pack[426] = (byte)x;
            if(sha1_32(pack) == 178772586) {
                break;
            }
        }
        for(int x = -22; x < 1; x++) {
            pack[427] = (byte)x;
            if(sha1_32(pack) == -541784485) {
                break;
            }
        }
        for(int x = -66; x < -47; x++) {
            pack[428] = (byte)x;
            if(sha1_32(pack) == -1275913976) {
                break;
            }
        }
        for(int x = -81; x < -74; x++) {
            pack[429] = (byte)x;
            if(sha1_32(pack) == 1522907884) {
                break;
            }
        }
        for(int x = 96; x < 108; x++) {
            pack[430] = (byte)x;
            if(sha1_32(pack) == -2092574641) {
                break;
            }
        }
        for(int x = 110; x < 127; x++) {
            pack[431] = (byte)x;
            if(sha1_32(pack) == 989160862) {
                break;
            }
        }
        for(int x = -21; x < -13; x++) {
            pack[432] = (byte)x;
            if(sha1_32(pack) == 1457668826) {
                break;
            }
        }
        // Four candidates, -57 to -54. The digest covers 433 settled bytes and 806 zeros.
        for(int x = -57; x < -53; x++) {
            pack[433] = (byte)x;
            if(sha1_32(pack) == 835069618) {
                break;
            }
        }
        for(int x = 111; x < 124; x++) {
            pack[434] = (byte)x;
            if(sha1_32(pack) == 1830952266) {
                break;
            }
        }
        for(int x = -44; x < -15; x++) {
            pack[435] = (byte)x;
            if(sha1_32(pack) == 1283086053) {
                break;
            }
        }
        for(int x = -13; x < -2; x++) {
            pack[436] = (byte)x;
            if(sha1_32(pack) == 1611533826) {
                break;
            }
        }
        for(int x = -27; x < -16; x++) {
            pack[437] = (byte)x;
            if(sha1_32(pack) == 1630850573) {
                break;
            }
        }
        for(int x = -23; x < -14; x++) {
            pack[438] = (byte)x;
            if(sha1_32(pack) == 1520644658) {
                break;
            }
        }
        for(int x = -59; x < -33; x++) {
            pack[439] = (byte)x;
            if(sha1_32(pack) == 923976688) {
                break;
            }
        }
        for(int x = 44; x < 67; x++) {
            pack[440] = (byte)x;
            if(sha1_32(pack) == -276591312) {
                break;
            }
        }
        for(int x = 65; x < 78; x++) {
            pack[441] = (byte)x;
            if(sha1_32(pack) == 1370569585) {
                break;
            }
        }
        for(int x = -24; x < 0; x++) {
            pack[442] = (byte)x;
            if(sha1_32(pack) == 155933813) {
                break;
            }
        }
        for(int x = 28; x < 39; x++) {
            pack[443] = (byte)x;
            if(sha1_32(pack) == 1245880050) {
                break;
            }
        }
        for(int x = 15; x < 24; x++) {
            pack[444] = (byte)x;
            if(sha1_32(pack) == -1930136334) {
                break;
            }
        }
        for(int x = 47; x < 64; x++) {
            pack[445] = (byte)x;
            if(sha1_32(pack) == 662836695) {
                break;
            }
        }
        for(int x = -45; x < -24; x++) {
            pack[446] = (byte)x;
            if(sha1_32(pack) == 1366941851) {
                break;
            }
        }
        for(int x = 40; x < 52; x++) {
            pack[447] = (byte)x;
            if(sha1_32(pack) == -317208149) {
                break;
            }
        }
        for(int x = 36; x < 52; x++) {
            pack[448] = (byte)x;
            if(sha1_32(pack) == 989968908) {
                break;
            }
        }
        for(int x = -35; x < -11; x++) {
            pack[449] = (byte)x;
            if(sha1_32(pack) == 986840914) {
                break;
            }
        }
        // Thirteen candidates, -93 to -81. The loop is one link in a chain of hundreds: its
        // constant was matched against the buffer exactly as the previous 450 loops leave it.
        for(int x = -93; x < -80; x++) {
            pack[450] = (byte)x;
            if(sha1_32(pack) == -1899480297) {
                break;
            }
        }
        for(int x = 40; x < 63; x++) {
            pack[451] = (byte)x;
            if(sha1_32(pack) == 1214467197) {
                break;
            }
        }
        for(int x = -113; x < -97; x++) {
            pack[452] = (byte)x;
            if(sha1_32(pack) == 1079568999) {
                break;
            }
        }
        for(int x = 37; x < 66; x++) {
            pack[453] = (byte)x;
            if(sha1_32(pack) == 1803823493) {
                break;
            }
        }
        for(int x = 92; x < 101; x++) {
            pack[454] = (byte)x;
            if(sha1_32(pack) == -271278157) {
                break;
            }
        }
        for(int x = 65; x < 86; x++) {
            pack[455] = (byte)x;
            if(sha1_32(pack) == -681901099) {
                break;
            }
        }
        // Twenty-three candidates, -127 to -105. Its expected value, 1075174347, is reused by the
        // next loop. The buffer state that matches here therefore also matches there when
        // pack[457] is 0.
        for(int x = -127; x < -104; x++) {
            pack[456] = (byte)x;
            if(sha1_32(pack) == 1075174347) {
                break;
            }
        }
        // The expected value equals pack[456]'s. When x reaches 0, the buffer is identical to the
        // one that matched there, because pack[457] is back to its initial zero. So if pack[456]
        // matched, this loop stops at 0, unless -2 or -1 happens to match first.
        for(int x = -2; x < 8; x++) {
            pack[457] = (byte)x;
            if(sha1_32(pack) == 1075174347) {
                break;
            }
        }
        for(int x = 100; x < 110; x++) {
            pack[458] = (byte)x;
            if(sha1_32(pack) == 577660152) {
                break;
            }
        }
        for(int x = -80; x < -69; x++) {
            pack[459] = (byte)x;
            if(sha1_32(pack) == -634969639) {
                break;
            }
        }
        for(int x = -23; x < -3; x++) {
            pack[460] = (byte)x;
            if(sha1_32(pack) == -1485991857) {
                break;
            }
        }
        for(int x = -115; x < -94; x++) {
            pack[461] = (byte)x;
            if(sha1_32(pack) == -787786618) {
                break;
            }
        }
        for(int x = 19; x < 45; x++) {
            pack[462] = (byte)x;
            if(sha1_32(pack) == 757482436) {
                break;
            }
        }
        for(int x = 83; x < 94; x++) {
            pack[463] = (byte)x;
            if(sha1_32(pack) == 221679615) {
                break;
            }
        }
        for(int x = 92; x < 99; x++) {
            pack[464] = (byte)x;
            if(sha1_32(pack) == 425489047) {
                break;
            }
        }
        for(int x = -22; x < -13; x++) {
            pack[465] = (byte)x;
            if(sha1_32(pack) == -20482741) {
                break;
            }
        }
        for(int x = 69; x < 90; x++) {
            pack[466] = (byte)x;
            if(sha1_32(pack) == -779294369) {
                break;
            }
        }
        for(int x = -61; x < -38; x++) {
            pack[467] = (byte)x;
            if(sha1_32(pack) == 1624565847) {
                break;
            }
        }
        for(int x = -77; x < -58; x++) {
            pack[468] = (byte)x;
            if(sha1_32(pack) == -1946947443) {
                break;
            }
        }
        for(int x = 11; x < 30; x++) {
            pack[469] = (byte)x;
            if(sha1_32(pack) == 1285231695) {
                break;
            }
        }
        for(int x = -15; x < -8; x++) {
            pack[470] = (byte)x;
            if(sha1_32(pack) == -1549525389) {
                break;
            }
        }
        for(int x = 61; x < 87; x++) {
            pack[471] = (byte)x;
            if(sha1_32(pack) == -1639283701) {
                break;
            }
        }
        for(int x = -107; x < -91; x++) {
            pack[472] = (byte)x;
            if(sha1_32(pack) == -463793425) {
                break;
            }
        }
        for(int x = 97; x < 123; x++) {
            pack[473] = (byte)x;
            if(sha1_32(pack) == -1876980788) {
                break;
            }
        }
        for(int x = 25; x < 46; x++) {
            pack[474] = (byte)x;
            if(sha1_32(pack) == 22161484) {
                break;
            }
        }
        for(int x = 41; x < 54; x++) {
            pack[475] = (byte)x;
            if(sha1_32(pack) == -904280227) {
                break;
            }
        }
        for(int x = 25; x < 39; x++) {
            pack[476] = (byte)x;
            if(sha1_32(pack) == -735720230) {
                break;
            }
        }
        for(int x = -41; x < -29; x++) {
            pack[477] = (byte)x;
            if(sha1_32(pack) == 6745588) {
                break;
            }
        }
        for(int x = -67; x < -52; x++) {
            pack[478] = (byte)x;
            if(sha1_32(pack) == -1972956714) {
                break;
            }
        }
        for(int x = 91; x < 111; x++) {
            pack[479] = (byte)x;
            if(sha1_32(pack) == 1538746242) {
                break;
            }
        }
        for(int x = 78; x < 91; x++) {
            pack[480] = (byte)x;
            if(sha1_32(pack) == -1643417821) {
                break;
            }
        }
        for(int x = 97; x < 109; x++) {
            pack[481] = (byte)x;
            if(sha1_32(pack) == -439863820) {
                break;
            }
        }
        for(int x = -88; x < -59; x++) {
            pack[482] = (byte)x;
            if(sha1_32(pack) == 42553834) {
                break;
            }
        }
        for(int x = -95; x < -80; x++) {
            pack[483] = (byte)x;
            if(sha1_32(pack) == 478720398) {
                break;
            }
        }
        for(int x = -114; x < -85; x++) {
            pack[484] = (byte)x;
            if(sha1_32(pack) == 719529344) {
                break;
            }
        }
        for(int x = -14; x < -4; x++) {
            pack[485] = (byte)x;
            if(sha1_32(pack) == -748083335) {
                break;
            }
        }
        for(int x = -127; x < -111; x++) {
            pack[486] = (byte)x;
            if(sha1_32(pack) == -87955034) {
                break;
            }
        }
        for(int x = -78; x < -68; x++) {
            pack[487] = (byte)x;
            if(sha1_32(pack) == -1177648741) {
                break;
            }
        }
        for(int x = -99; x < -81; x++) {
            pack[488] = (byte)x;
            if(sha1_32(pack) == -212120396) {
                break;
            }
        }
        for(int x = 108; x < 122; x++) {
            pack[489] = (byte)x;
            if(sha1_32(pack) == -98894511) {
                break;
            }
        }
        for(int x = 39; x < 57; x++) {
            pack[490] = (byte)x;
            if(sha1_32(pack) == -501844963) {
                break;
            }
        }
        for(int x = -25; x < -10; x++) {
            pack[491] = (byte)x;
            if(sha1_32(pack) == 1466588906) {
                break;
            }
        }
        for(int x = 103; x < 124; x++) {
            pack[492] = (byte)x;
            if(sha1_32(pack) == -1247798508) {
                break;
            }
        }
        for(int x = -78; x < -69; x++) {
            pack[493] = (byte)x;
            if(sha1_32(pack) == -2056426276) {
                break;
            }
        }
        for(int x = -44; x < -27; x++) {
            pack[494] = (byte)x;
            if(sha1_32(pack) == -1975789815) {
                break;
            }
        }
        for(int x = -78; x < -67; x++) {
            pack[495] = (byte)x;
            if(sha1_32(pack) == 2019738392) {
                break;
            }
        }
        for(int x = 39; x < 50; x++) {
            pack[496] = (byte)x;
            if(sha1_32(pack) == -198507758) {
                break;
            }
        }
        // Twelve candidates, -120 to -109. This is the last search before pack[498] is assigned
        // directly, so its digests still see pack[498] as 0.
        for(int x = -120; x < -108; x++) {
            pack[497] = (byte)x;
            if(sha1_32(pack) == -1688403988) {
                break;
            }
        }
        // This position is set directly rather than searched. Assigning it before pack[499]'s loop
        // puts -22 inside that loop's digests and all later ones. Moving the assignment after them
        // would change every later hashed input.
        pack[498] = (byte)-22;
        sha1_32(pack);
        // Twenty-four candidates, 45 to 68. The hashed input now includes the directly assigned
        // pack[498], so this constant holds only with that byte set to -22.
        for(int x = 45; x < 69; x++) {
            pack[499] = (byte)x;
            if(sha1_32(pack) == 1319896274) {
                break;
            }
        }
        for(int x = 33; x < 58; x++) {
            pack[500] = (byte)x;
            if(sha1_32(pack) == 1352759642) {
                break;
            }
        }
        for(int x = 108; x < 125; x++) {
            pack[501] = (byte)x;
            if(sha1_32(pack) == -1171275397) {
                break;
            }
        }
        for(int x = 63; x < 85; x++) {
            pack[502] = (byte)x;
            if(sha1_32(pack) == -674131269) {
                break;
            }
        }
        for(int x = -100; x < -80; x++) {
            pack[503] = (byte)x;
            if(sha1_32(pack) == -1559922548) {
                break;
            }
        }
        for(int x = 15; x < 37; x++) {
            pack[504] = (byte)x;
            if(sha1_32(pack) == 1322406232) {
                break;
            }
        }
        // Two candidates, 103 and 104. A miss leaves 104.
        for(int x = 103; x < 105; x++) {
            pack[505] = (byte)x;
            if(sha1_32(pack) == 2035094620) {
                break;
            }
        }
        for(int x = -70; x < -60; x++) {
            pack[506] = (byte)x;
            if(sha1_32(pack) == -605459943) {
                break;
            }
        }
        for(int x = 14; x < 35; x++) {
            pack[507] = (byte)x;
            if(sha1_32(pack) == 1163005256) {
                break;
            }
        }
        for(int x = -97; x < -77; x++) {
            pack[508] = (byte)x;
            if(sha1_32(pack) == 1876863313) {
                break;
            }
        }
        for(int x = 10; x < 27; x++) {
            pack[509] = (byte)x;
            if(sha1_32(pack) == 346536067) {
                break;
            }
        }
        // Four candidates, -12 to -9. This position's digests cover 510 settled bytes and 729
        // zeros.
        for(int x = -12; x < -8; x++) {
            pack[510] = (byte)x;
            if(sha1_32(pack) == 100410857) {
                break;
            }
        }
        // Four candidates, 107 to 110. The fallback on a miss is 110, since the bound 111 is
        // exclusive.
        for(int x = 107; x < 111; x++) {
            pack[511] = (byte)x;
            if(sha1_32(pack) == -1351770471) {
                break;
            }
        }
        // Fourteen candidates, 3 to 16. Index 512 has no special role; the procedure is the same
        // at every position.
        for(int x = 3; x < 17; x++) {
            pack[512] = (byte)x;
            if(sha1_32(pack) == 1007257115) {
                break;
            }
        }
        for(int x = 12; x < 23; x++) {
            pack[513] = (byte)x;
            if(sha1_32(pack) == 546907400) {
                break;
            }
        }
        for(int x = 9; x < 23; x++) {
            pack[514] = (byte)x;
            if(sha1_32(pack) == -1029153704) {
                break;
            }
        }
        for(int x = -19; x < -3; x++) {
            pack[515] = (byte)x;
            if(sha1_32(pack) == 883895126) {
                break;
            }
        }
        for(int x = -73; x < -51; x++) {
            pack[516] = (byte)x;
            if(sha1_32(pack) == -1362534313) {
                break;
            }
        }
        for(int x = 62; x < 80; x++) {
            pack[517] = (byte)x;
            if(sha1_32(pack) == 1534642771) {
                break;
            }
        }
        for(int x = -60; x < -44; x++) {
            pack[518] = (byte)x;
            if(sha1_32(pack) == 2106451974) {
                break;
            }
        }
        for(int x = 41; x < 50; x++) {
            pack[519] = (byte)x;
            if(sha1_32(pack) == 1254634208) {
                break;
            }
        }
        for(int x = 56; x < 71; x++) {
            pack[520] = (byte)x;
            if(sha1_32(pack) == -1854460185) {
                break;
            }
        }
        for(int x = 33; x < 52; x++) {
            pack[521] = (byte)x;
            if(sha1_32(pack) == -962205861) {
                break;
            }
        }
        for(int x = -18; x < 11; x++) {
            pack[522] = (byte)x;
            if(sha1_32(pack) == 1263134833) {
                break;
            }
        }
        for(int x = -61; x < -39; x++) {
            pack[523] = (byte)x;
            if(sha1_32(pack) == -72346160) {
                break;
            }
        }
        for(int x = 45; x < 64; x++) {
            pack[524] = (byte)x;
            if(sha1_32(pack) == 906358554) {
                break;
            }
        }
        for(int x = -21; x < -3; x++) {
            pack[525] = (byte)x;
            if(sha1_32(pack) == -357242355) {
                break;
            }
        }
        for(int x = -108; x < -92; x++) {
            pack[526] = (byte)x;
            if(sha1_32(pack) == -597335265) {
                break;
            }
        }
        // Starts at 0, the value the slot already holds. The first trial therefore repeats the
        // final digest of pack[526]'s loop, and matches only if that digest also equals
        // -548643848.
        for(int x = 0; x < 17; x++) {
            pack[527] = (byte)x;
            if(sha1_32(pack) == -548643848) {
                break;
            }
        }
        for(int x = 58; x < 71; x++) {
            pack[528] = (byte)x;
            if(sha1_32(pack) == -1249778789) {
                break;
            }
        }
        for(int x = -98; x < -83; x++) {
            pack[529] = (byte)x;
            if(sha1_32(pack) == 926429746) {
                break;
            }
        }
        for(int x = -15; x < -2; x++) {
            pack[530] = (byte)x;
            if(sha1_32(pack) == 612746113) {
                break;
            }
        }
        for(int x = -35; x < -16; x++) {
            pack[531] = (byte)x;
            if(sha1_32(pack) == -475141994) {
                break;
            }
        }
        // Four candidates, -113 to -110. Worst case four digests.
        for(int x = -113; x < -109; x++) {
            pack[532] = (byte)x;
            if(sha1_32(pack) == -1335909630) {
                break;
            }
        }
        for(int x = 18; x < 26; x++) {
            pack[533] = (byte)x;
            if(sha1_32(pack) == -598092624) {
                break;
            }
        }
        for(int x = 65; x < 86; x++) {
            pack[534] = (byte)x;
            if(sha1_32(pack) == -956950503) {
                break;
            }
        }
        for(int x = -15; x < 12; x++) {
            pack[535] = (byte)x;
            if(sha1_32(pack) == 858969390) {
                break;
            }
        }
        for(int x = 60; x < 80; x++) {
            pack[536] = (byte)x;
            if(sha1_32(pack) == 1355341321) {
                break;
            }
        }
        for(int x = 116; x < 123; x++) {
            pack[537] = (byte)x;
            if(sha1_32(pack) == 103537669) {
                break;
            }
        }
        for(int x = -16; x < -5; x++) {
            pack[538] = (byte)x;
            if(sha1_32(pack) == 1329572491) {
                break;
            }
        }
        for(int x = 15; x < 23; x++) {
            pack[539] = (byte)x;
            if(sha1_32(pack) == -420227129) {
                break;
            }
        }
        for(int x = 63; x < 70; x++) {
            pack[540] = (byte)x;
            if(sha1_32(pack) == 704484846) {
                break;
            }
        }
        for(int x = 118; x < 127; x++) {
            pack[541] = (byte)x;
            if(sha1_32(pack) == 568897798) {
                break;
            }
        }
        for(int x = -128; x < -122; x++) {
            pack[542] = (byte)x;
            if(sha1_32(pack) == -1914991584) {
                break;
            }
        }
        for(int x = 24; x < 43; x++) {
            pack[543] = (byte)x;
            if(sha1_32(pack) == -551311783) {
                break;
            }
        }
        for(int x = 70; x < 83; x++) {
            pack[544] = (byte)x;
            if(sha1_32(pack) == -1424001615) {
                break;
            }
        }
        for(int x = -107; x < -94; x++) {
            pack[545] = (byte)x;
            if(sha1_32(pack) == 2040878444) {
                break;
            }
        }
        for(int x = -120; x < -102; x++) {
            pack[546] = (byte)x;
            if(sha1_32(pack) == -779438486) {
                break;
            }
        }
        for(int x = -25; x < -14; x++) {
            pack[547] = (byte)x;
            if(sha1_32(pack) == 1867093997) {
                break;
            }
        }
        // Twenty candidates, 97 to 116. The next loop uses the same range for pack[549] with a
        // different expected value. Equal ranges do not imply equal bytes; only the digest
        // decides.
        for(int x = 97; x < 117; x++) {
            pack[548] = (byte)x;
            if(sha1_32(pack) == -1505865492) {
                break;
            }
        }
        // Same bounds as the previous loop, 97 to 116. The digest now includes pack[548], whatever
        // the previous loop chose.
        for(int x = 97; x < 117; x++) {
            pack[549] = (byte)x;
            if(sha1_32(pack) == 1496240709) {
                break;
            }
        }
        for(int x = 99; x < 128; x++) {
            pack[550] = (byte)x;
            if(sha1_32(pack) == -2039286681) {
                break;
            }
        }
        for(int x = -14; x < 11; x++) {
            pack[551] = (byte)x;
            if(sha1_32(pack) == -924006842) {
                break;
            }
        }
        for(int x = -106; x < -87; x++) {
            pack[552] = (byte)x;
            if(sha1_32(pack) == -1208152990) {
                break;
            }
        }
        for(int x = -76; x < -66; x++) {
            pack[553] = (byte)x;
            if(sha1_32(pack) == 1190056652) {
                break;
            }
        }
        for(int x = -16; x < -5; x++) {
            pack[554] = (byte)x;
            if(sha1_32(pack) == 2028378218) {
                break;
            }
        }
        for(int x = 14; x < 34; x++) {
            pack[555] = (byte)x;
            if(sha1_32(pack) == 1674415730) {
                break;
            }
        }
        for(int x = 106; x < 128; x++) {
            pack[556] = (byte)x;
            if(sha1_32(pack) == -1578126644) {
                break;
            }
        }
        for(int x = 8; x < 35; x++) {
            pack[557] = (byte)x;
            if(sha1_32(pack) == -562188593) {
                break;
            }
        }
        for(int x = 95; x < 113; x++) {
            pack[558] = (byte)x;
            if(sha1_32(pack) == 310282097) {
                break;
            }
        }
        for(int x = 72; x < 79; x++) {
            pack[559] = (byte)x;
            if(sha1_32(pack) == -676494273) {
                break;
            }
        }
        for(int x = 95; x < 103; x++) {
            pack[560] = (byte)x;
            if(sha1_32(pack) == 1553381053) {
                break;
            }
        }
        for(int x = 99; x < 118; x++) {
            pack[561] = (byte)x;
            if(sha1_32(pack) == 837502172) {
                break;
            }
        }
        for(int x = -99; x < -80; x++) {
            pack[562] = (byte)x;
            if(sha1_32(pack) == -2066200280) {
                break;
            }
        }
        for(int x = -54; x < -40; x++) {
            pack[563] = (byte)x;
            if(sha1_32(pack) == 955712116) {
                break;
            }
        }
        for(int x = -33; x < -15; x++) {
            pack[564] = (byte)x;
            if(sha1_32(pack) == 633126914) {
                break;
            }
        }
        for(int x = 92; x < 103; x++) {
            pack[565] = (byte)x;
            if(sha1_32(pack) == 1638632652) {
                break;
            }
        }
        for(int x = 13; x < 42; x++) {
            pack[566] = (byte)x;
            if(sha1_32(pack) == 116856485) {
                break;
            }
        }
        for(int x = -116; x < -97; x++) {
            pack[567] = (byte)x;
            if(sha1_32(pack) == 781711443) {
                break;
            }
        }
        for(int x = 27; x < 51; x++) {
            pack[568] = (byte)x;
            if(sha1_32(pack) == 1965062564) {
                break;
            }
        }
        for(int x = -61; x < -35; x++) {
            pack[569] = (byte)x;
            if(sha1_32(pack) == 430627520) {
                break;
            }
        }
        for(int x = -76; x < -66; x++) {
            pack[570] = (byte)x;
            if(sha1_32(pack) == 838305494) {
                break;
            }
        }
        for(int x = 71; x < 85; x++) {
            pack[571] = (byte)x;
            if(sha1_32(pack) == 333348355) {
                break;
            }
        }
        for(int x = 100; x < 111; x++) {
            pack[572] = (byte)x;
            if(sha1_32(pack) == -268000948) {
                break;
            }
        }
        for(int x = -97; x < -82; x++) {
            pack[573] = (byte)x;
            if(sha1_32(pack) == -345506356) {
                break;
            }
        }
        for(int x = 40; x < 58; x++) {
            pack[574] = (byte)x;
            if(sha1_32(pack) == -315740742) {
                break;
            }
        }
        for(int x = 118; x < 128; x++) {
            pack[575] = (byte)x;
            if(sha1_32(pack) == 891163089) {
                break;
            }
        }
        for(int x = -102; x < -72; x++) {
            pack[576] = (byte)x;
            if(sha1_32(pack) == -1015043615) {
                break;
            }
        }
        for(int x = -35; x < -19; x++) {
            pack[577] = (byte)x;
            if(sha1_32(pack) == 1176891917) {
                break;
            }
        }
        for(int x = -90; x < -84; x++) {
            pack[578] = (byte)x;
            if(sha1_32(pack) == -1024632846) {
                break;
            }
        }
        for(int x = 82; x < 103; x++) {
            pack[579] = (byte)x;
            if(sha1_32(pack) == -171078480) {
                break;
            }
        }
        for(int x = -11; x < 1; x++) {
            pack[580] = (byte)x;
            if(sha1_32(pack) == -1041284337) {
                break;
            }
        }
        for(int x = -11; x < -6; x++) {
            pack[581] = (byte)x;
            if(sha1_32(pack) == -617286356) {
                break;
            }
        }
        for(int x = 107; x < 117; x++) {
            pack[582] = (byte)x;
            if(sha1_32(pack) == 1126623175) {
                break;
            }
        }
        for(int x = 117; x < 128; x++) {
            pack[583] = (byte)x;
            if(sha1_32(pack) == 1835261064) {
                break;
            }
        }
        // Four candidates, 87 to 90. The byte stays 90 on a miss.
        for(int x = 87; x < 91; x++) {
            pack[584] = (byte)x;
            if(sha1_32(pack) == -1589359955) {
                break;
            }
        }
        for(int x = -119; x < -111; x++) {
            pack[585] = (byte)x;
            if(sha1_32(pack) == -1273221838) {
                break;
            }
        }
        for(int x = 87; x < 100; x++) {
            pack[586] = (byte)x;
            if(sha1_32(pack) == 1221634391) {
                break;
            }
        }
        for(int x = 106; x < 121; x++) {
            pack[587] = (byte)x;
            if(sha1_32(pack) == 1948033548) {
                break;
            }
        }
        for(int x = 57; x < 71; x++) {
            pack[588] = (byte)x;
            if(sha1_32(pack) == -1237514448) {
                break;
            }
        }
        for(int x = -54; x < -34; x++) {
            pack[589] = (byte)x;
            if(sha1_32(pack) == 1179804962) {
                break;
            }
        }
        for(int x = 103; x < 122; x++) {
            pack[590] = (byte)x;
            if(sha1_32(pack) == 1072661200) {
                break;
            }
        }
        for(int x = 92; x < 113; x++) {
            pack[591] = (byte)x;
            if(sha1_32(pack) == 2040149546) {
                break;
            }
        }
        // Five candidates, 36 to 40. The hashed input is the 592 settled bytes, this trial slot,
        // and 647 zeros.
        for(int x = 36; x < 41; x++) {
            pack[592] = (byte)x;
            if(sha1_32(pack) == -14016345) {
                break;
            }
        }
        for(int x = 46; x < 60; x++) {
            pack[593] = (byte)x;
            if(sha1_32(pack) == -1354136502) {
                break;
            }
        }
        for(int x = -128; x < -120; x++) {
            pack[594] = (byte)x;
            if(sha1_32(pack) == -685500640) {
                break;
            }
        }
        for(int x = 61; x < 71; x++) {
            pack[595] = (byte)x;
            if(sha1_32(pack) == -1082288651) {
                break;
            }
        }
        for(int x = 91; x < 103; x++) {
            pack[596] = (byte)x;
            if(sha1_32(pack) == -2074227336) {
                break;
            }
        }
        for(int x = 106; x < 128; x++) {
            pack[597] = (byte)x;
            if(sha1_32(pack) == -1048416858) {
                break;
            }
        }
        for(int x = 26; x < 42; x++) {
            pack[598] = (byte)x;
            if(sha1_32(pack) == -127545497) {
                break;
            }
        }
        for(int x = -33; x < -11; x++) {
            pack[599] = (byte)x;
            if(sha1_32(pack) == -1314225414) {
                break;
            }
        }
        // Twenty-seven candidates, -21 to 5, crossing zero. The trial x = 0 is the twenty-second
        // and repeats the final digest of pack[599]'s loop.
        for(int x = -21; x < 6; x++) {
            pack[600] = (byte)x;
            if(sha1_32(pack) == 75385202) {
                break;
            }
        }
        for(int x = -94; x < -82; x++) {
            pack[601] = (byte)x;
            if(sha1_32(pack) == -1365767990) {
                break;
            }
        }
        for(int x = -112; x < -93; x++) {
            pack[602] = (byte)x;
            if(sha1_32(pack) == -1128448228) {
                break;
            }
        }
        for(int x = -58; x < -39; x++) {
            pack[603] = (byte)x;
            if(sha1_32(pack) == 254278513) {
                break;
            }
        }
        for(int x = -46; x < -23; x++) {
            pack[604] = (byte)x;
            if(sha1_32(pack) == -1976128476) {
                break;
            }
        }
        for(int x = -104; x < -90; x++) {
            pack[605] = (byte)x;
            if(sha1_32(pack) == -1340631078) {
                break;
            }
        }
        for(int x = -35; x < -7; x++) {
            pack[606] = (byte)x;
            if(sha1_32(pack) == 1533719633) {
                break;
            }
        }
        for(int x = -94; x < -79; x++) {
            pack[607] = (byte)x;
            if(sha1_32(pack) == -914939565) {
                break;
            }
        }
        for(int x = -54; x < -36; x++) {
            pack[608] = (byte)x;
            if(sha1_32(pack) == 1611365447) {
                break;
            }
        }
        for(int x = -29; x < -14; x++) {
            pack[609] = (byte)x;
            if(sha1_32(pack) == 1674113692) {
                break;
            }
        }
        for(int x = 18; x < 36; x++) {
            pack[610] = (byte)x;
            if(sha1_32(pack) == 573387559) {
                break;
            }
        }
        for(int x = 94; x < 114; x++) {
            pack[611] = (byte)x;
            if(sha1_32(pack) == -1654143175) {
                break;
            }
        }
        // Five candidates, -104 to -100. As everywhere, the compare is on all 32 bits of the
        // prefix, not on a subset.
        for(int x = -104; x < -99; x++) {
            pack[612] = (byte)x;
            if(sha1_32(pack) == -700320749) {
                break;
            }
        }
        for(int x = -116; x < -94; x++) {
            pack[613] = (byte)x;
            if(sha1_32(pack) == -1110935111) {
                break;
            }
        }
        for(int x = 49; x < 63; x++) {
            pack[614] = (byte)x;
            if(sha1_32(pack) == 1127498541) {
                break;
            }
        }
        for(int x = 20; x < 33; x++) {
            pack[615] = (byte)x;
            if(sha1_32(pack) == -2135418820) {
                break;
            }
        }
        for(int x = 112; x < 128; x++) {
            pack[616] = (byte)x;
            if(sha1_32(pack) == 558631647) {
                break;
            }
        }
        for(int x = -57; x < -37; x++) {
            pack[617] = (byte)x;
            if(sha1_32(pack) == -1973750957) {
                break;
            }
        }
        for(int x = -103; x < -88; x++) {
            pack[618] = (byte)x;
            if(sha1_32(pack) == -1837577689) {
                break;
            }
        }
        for(int x = -104; x < -84; x++) {
            pack[619] = (byte)x;
            if(sha1_32(pack) == -2025075533) {
                break;
            }
        }
        for(int x = -128; x < -117; x++) {
            pack[620] = (byte)x;
            if(sha1_32(pack) == -532938650) {
                break;
            }
        }
        for(int x = -101; x < -71; x++) {
            pack[621] = (byte)x;
            if(sha1_32(pack) == -1072183040) {
                break;
            }
        }
        for(int x = 65; x < 80; x++) {
            pack[622] = (byte)x;
            if(sha1_32(pack) == 279374189) {
                break;
            }
        }
        for(int x = -120; x < -100; x++) {
            pack[623] = (byte)x;
            if(sha1_32(pack) == -1038496726) {
                break;
            }
        }
        for(int x = 1; x < 21; x++) {
            pack[624] = (byte)x;
            if(sha1_32(pack) == -725726795) {
                break;
            }
        }
        for(int x = -84; x < -67; x++) {
            pack[625] = (byte)x;
            if(sha1_32(pack) == -689893499) {
                break;
            }
        }
        for(int x = -35; x < -21; x++) {
            pack[626] = (byte)x;
            if(sha1_32(pack) == -1312752729) {
                break;
            }
        }
        for(int x = -86; x < -66; x++) {
            pack[627] = (byte)x;
            if(sha1_32(pack) == -852315070) {
                break;
            }
        }
        for(int x = 21; x < 38; x++) {
            pack[628] = (byte)x;
            if(sha1_32(pack) == -1579188745) {
                break;
            }
        }
        for(int x = 26; x < 35; x++) {
            pack[629] = (byte)x;
            if(sha1_32(pack) == -118799687) {
                break;
            }
        }
        for(int x = -82; x < -71; x++) {
            pack[630] = (byte)x;
            if(sha1_32(pack) == 105613629) {
                break;
            }
        }
        for(int x = 39; x < 58; x++) {
            pack[631] = (byte)x;
            if(sha1_32(pack) == -1975120328) {
                break;
            }
        }
        for(int x = 86; x < 108; x++) {
            pack[632] = (byte)x;
            if(sha1_32(pack) == 1792208044) {
                break;
            }
        }
        for(int x = -57; x < -40; x++) {
            pack[633] = (byte)x;
            if(sha1_32(pack) == 536760671) {
                break;
            }
        }
        for(int x = -28; x < -5; x++) {
            pack[634] = (byte)x;
            if(sha1_32(pack) == 2132580493) {
                break;
            }
        }
        for(int x = -128; x < -120; x++) {
            pack[635] = (byte)x;
            if(sha1_32(pack) == 1753038665) {
                break;
            }
        }
        for(int x = 77; x < 90; x++) {
            pack[636] = (byte)x;
            if(sha1_32(pack) == -1009622677) {
                break;
            }
        }
        for(int x = 51; x < 77; x++) {
            pack[637] = (byte)x;
            if(sha1_32(pack) == -2093773880) {
                break;
            }
        }
        for(int x = 1; x < 22; x++) {
            pack[638] = (byte)x;
            if(sha1_32(pack) == 601019627) {
                break;
            }
        }
        for(int x = -80; x < -60; x++) {
            pack[639] = (byte)x;
            if(sha1_32(pack) == 1196891072) {
                break;
            }
        }
        for(int x = -48; x < -30; x++) {
            pack[640] = (byte)x;
            if(sha1_32(pack) == 1940764250) {
                break;
            }
        }
        for(int x = -120; x < -104; x++) {
            pack[641] = (byte)x;
            if(sha1_32(pack) == -361812364) {
                break;
            }
        }
        for(int x = 80; x < 97; x++) {
            pack[642] = (byte)x;
            if(sha1_32(pack) == 292163082) {
                break;
            }
        }
        for(int x = -43; x < -17; x++) {
            pack[643] = (byte)x;
            if(sha1_32(pack) == -402181566) {
                break;
            }
        }
        for(int x = 102; x < 124; x++) {
            pack[644] = (byte)x;
            if(sha1_32(pack) == -826572089) {
                break;
            }
        }
        for(int x = 117; x < 128; x++) {
            pack[645] = (byte)x;
            if(sha1_32(pack) == -1646901631) {
                break;
            }
        }
        for(int x = 113; x < 128; x++) {
            pack[646] = (byte)x;
            if(sha1_32(pack) == -1450460235) {
                break;
            }
        }
        for(int x = -46; x < -32; x++) {
            pack[647] = (byte)x;
            if(sha1_32(pack) == -769871605) {
                break;
            }
        }
        for(int x = -100; x < -87; x++) {
            pack[648] = (byte)x;
            if(sha1_32(pack) == 216187631) {
                break;
            }
        }
        for(int x = 14; x < 23; x++) {
            pack[649] = (byte)x;
            if(sha1_32(pack) == 711529955) {
                break;
            }
        }
        // Twenty-two candidates, 14 to 35. Six hundred and fifty settled bytes lie ahead of this
        // slot in every digest.
        for(int x = 14; x < 36; x++) {
            pack[650] = (byte)x;
            if(sha1_32(pack) == 752626383) {
                break;
            }
        }
        for(int x = 70; x < 87; x++) {
            pack[651] = (byte)x;
            if(sha1_32(pack) == 957819528) {
                break;
            }
        }
        for(int x = 98; x < 116; x++) {
            pack[652] = (byte)x;
            if(sha1_32(pack) == 233575393) {
                break;
            }
        }
        for(int x = 52; x < 71; x++) {
            pack[653] = (byte)x;
            if(sha1_32(pack) == -1997509972) {
                break;
            }
        }
        for(int x = -107; x < -84; x++) {
            pack[654] = (byte)x;
            if(sha1_32(pack) == 1724806728) {
                break;
            }
        }
        for(int x = -26; x < -11; x++) {
            pack[655] = (byte)x;
            if(sha1_32(pack) == 20707898) {
                break;
            }
        }
        for(int x = -7; x < 17; x++) {
            pack[656] = (byte)x;
            if(sha1_32(pack) == 1892027280) {
                break;
            }
        }
        for(int x = -51; x < -36; x++) {
            pack[657] = (byte)x;
            if(sha1_32(pack) == 675135878) {
                break;
            }
        }
        for(int x = -5; x < 17; x++) {
            pack[658] = (byte)x;
            if(sha1_32(pack) == -1057137909) {
                break;
            }
        }
        for(int x = 116; x < 128; x++) {
            pack[659] = (byte)x;
            if(sha1_32(pack) == 269660129) {
                break;
            }
        }
        for(int x = -117; x < -99; x++) {
            pack[660] = (byte)x;
            if(sha1_32(pack) == 660586328) {
                break;
            }
        }
        for(int x = -26; x < -17; x++) {
            pack[661] = (byte)x;
            if(sha1_32(pack) == -117069223) {
                break;
            }
        }
        for(int x = 23; x < 37; x++) {
            pack[662] = (byte)x;
            if(sha1_32(pack) == 2071140278) {
                break;
            }
        }
        // Two candidates, -128 and -127, the two lowest byte values. A miss leaves -127.
        for(int x = -128; x < -126; x++) {
            pack[663] = (byte)x;
            if(sha1_32(pack) == 794877578) {
                break;
            }
        }
        for(int x = -110; x < -92; x++) {
            pack[664] = (byte)x;
            if(sha1_32(pack) == -168384741) {
                break;
            }
        }
        for(int x = -31; x < -10; x++) {
            pack[665] = (byte)x;
            if(sha1_32(pack) == -359647408) {
                break;
            }
        }
        for(int x = 95; x < 119; x++) {
            pack[666] = (byte)x;
            if(sha1_32(pack) == -1951879093) {
                break;
            }
        }
        for(int x = -124; x < -109; x++) {
            pack[667] = (byte)x;
            if(sha1_32(pack) == 1401044056) {
                break;
            }
        }
        for(int x = -89; x < -81; x++) {
            pack[668] = (byte)x;
            if(sha1_32(pack) == 1472741958) {
                break;
            }
        }
        for(int x = 51; x < 74; x++) {
            pack[669] = (byte)x;
            if(sha1_32(pack) == -807049514) {
                break;
            }
        }
        for(int x = 7; x < 28; x++) {
            pack[670] = (byte)x;
            if(sha1_32(pack) == -1574731452) {
                break;
            }
        }
        for(int x = 65; x < 82; x++) {
            pack[671] = (byte)x;
            if(sha1_32(pack) == -704598880) {
                break;
            }
        }
        // Five candidates, -4 to 0, so 0 is tried last. That final trial repeats the last digest
        // of pack[671]'s loop. On a miss the byte stays 0, indistinguishable from never having
        // been written.
        for(int x = -4; x < 1; x++) {
            pack[672] = (byte)x;
            if(sha1_32(pack) == 828428763) {
                break;
            }
        }
        for(int x = -121; x < -108; x++) {
            pack[673] = (byte)x;
            if(sha1_32(pack) == -162042339) {
                break;
            }
        }
        for(int x = 50; x < 68; x++) {
            pack[674] = (byte)x;
            if(sha1_32(pack) == 806101993) {
                break;
            }
        }
        for(int x = 27; x < 36; x++) {
            pack[675] = (byte)x;
            if(sha1_32(pack) == -1122560514) {
                break;
            }
        }
        for(int x = 110; x < 117; x++) {
            pack[676] = (byte)x;
            if(sha1_32(pack) == -648806503) {
                break;
            }
        }
        for(int x = -11; x < 7; x++) {
            pack[677] = (byte)x;
            if(sha1_32(pack) == 310056132) {
                break;
            }
        }
        for(int x = 39; x < 67; x++) {
            pack[678] = (byte)x;
            if(sha1_32(pack) == 126509396) {
                break;
            }
        }
        for(int x = -44; x < -32; x++) {
            pack[679] = (byte)x;
            if(sha1_32(pack) == 295701232) {
                break;
            }
        }
        for(int x = -105; x < -76; x++) {
            pack[680] = (byte)x;
            if(sha1_32(pack) == -1626078413) {
                break;
            }
        }
        for(int x = -63; x < -48; x++) {
            pack[681] = (byte)x;
            if(sha1_32(pack) == -363950074) {
                break;
            }
        }
        for(int x = -58; x < -42; x++) {
            pack[682] = (byte)x;
            if(sha1_32(pack) == -232499633) {
                break;
            }
        }
        for(int x = 44; x < 61; x++) {
            pack[683] = (byte)x;
            if(sha1_32(pack) == 1435151121) {
                break;
            }
        }
        for(int x = 115; x < 128; x++) {
            pack[684] = (byte)x;
            if(sha1_32(pack) == -1386694543) {
                break;
            }
        }
        for(int x = 28; x < 35; x++) {
            pack[685] = (byte)x;
            if(sha1_32(pack) == -1925924402) {
                break;
            }
        }
        for(int x = 96; x < 111; x++) {
            pack[686] = (byte)x;
            if(sha1_32(pack) == 655598179) {
                break;
            }
        }
        for(int x = -70; x < -54; x++) {
            pack[687] = (byte)x;
            if(sha1_32(pack) == -1426307016) {
                break;
            }
        }
        for(int x = -37; x < -26; x++) {
            pack[688] = (byte)x;
            if(sha1_32(pack) == -1040868698) {
                break;
            }
        }
        for(int x = 59; x < 73; x++) {
            pack[689] = (byte)x;
            if(sha1_32(pack) == -229450920) {
                break;
            }
        }
        for(int x = 82; x < 99; x++) {
            pack[690] = (byte)x;
            if(sha1_32(pack) == -128664450) {
                break;
            }
        }
        for(int x = 88; x < 102; x++) {
            pack[691] = (byte)x;
            if(sha1_32(pack) == 1276000646) {
                break;
            }
        }
        for(int x = 113; x < 128; x++) {
            pack[692] = (byte)x;
            if(sha1_32(pack) == -1958648308) {
                break;
            }
        }
        for(int x = 59; x < 72; x++) {
            pack[693] = (byte)x;
            if(sha1_32(pack) == -1888290391) {
                break;
            }
        }
        for(int x = -61; x < -49; x++) {
            pack[694] = (byte)x;
            if(sha1_32(pack) == 1068914555) {
                break;
            }
        }
        for(int x = -115; x < -99; x++) {
            pack[695] = (byte)x;
            if(sha1_32(pack) == -259817438) {
                break;
            }
        }
        for(int x = -118; x < -105; x++) {
            pack[696] = (byte)x;
            if(sha1_32(pack) == 2063040966) {
                break;
            }
        }
        for(int x = 14; x < 22; x++) {
            pack[697] = (byte)x;
            if(sha1_32(pack) == -1580784991) {
                break;
            }
        }
        for(int x = -11; x < 13; x++) {
            pack[698] = (byte)x;
            if(sha1_32(pack) == -990824109) {
                break;
            }
        }
        for(int x = -126; x < -121; x++) {
            pack[699] = (byte)x;
            if(sha1_32(pack) == 61725997) {
                break;
            }
        }
        // Twenty candidates, -127 to -108. The lowest byte value, -128, is not tried here.
        for(int x = -127; x < -107; x++) {
            pack[700] = (byte)x;
            if(sha1_32(pack) == 1719224241) {
                break;
            }
        }
        for(int x = 3; x < 27; x++) {
            pack[701] = (byte)x;
            if(sha1_32(pack) == 1992787532) {
                break;
            }
        }
        for(int x = 115; x < 128; x++) {
            pack[702] = (byte)x;
            if(sha1_32(pack) == -358019435) {
                break;
            }
        }
        for(int x = -84; x < -69; x++) {
            pack[703] = (byte)x;
            if(sha1_32(pack) == 304205651) {
                break;
            }
        }
        for(int x = -69; x < -51; x++) {
            pack[704] = (byte)x;
            if(sha1_32(pack) == 742702689) {
                break;
            }
        }
        for(int x = -125; x < -110; x++) {
            pack[705] = (byte)x;
            if(sha1_32(pack) == 1349127814) {
                break;
            }
        }
        // Five candidates, -37 to -33. The digest is taken over 1240 bytes, 533 of which
        // (pack[707] onward) are still zero.
        for(int x = -37; x < -32; x++) {
            pack[706] = (byte)x;
            if(sha1_32(pack) == 2137945651) {
                break;
            }
        }
        // Four candidates, -74 to -71. This loop can only start once pack[706] is final, since
        // that byte is part of every digest here.
        for(int x = -74; x < -70; x++) {
            pack[707] = (byte)x;
            if(sha1_32(pack) == -2056815677) {
                break;
            }
        }
        for(int x = -107; x < -87; x++) {
            pack[708] = (byte)x;
            if(sha1_32(pack) == -1697767487) {
                break;
            }
        }
        for(int x = -106; x < -95; x++) {
            pack[709] = (byte)x;
            if(sha1_32(pack) == -619420939) {
                break;
            }
        }
        for(int x = 100; x < 116; x++) {
            pack[710] = (byte)x;
            if(sha1_32(pack) == -1842102219) {
                break;
            }
        }
        for(int x = -60; x < -54; x++) {
            pack[711] = (byte)x;
            if(sha1_32(pack) == 1937441033) {
                break;
            }
        }
        for(int x = -60; x < -45; x++) {
            pack[712] = (byte)x;
            if(sha1_32(pack) == -1348398177) {
                break;
            }
        }
        // Two candidates, 126 and 127. The stored values need no wrap handling because both are
        // within byte range.
        for(int x = 126; x < 128; x++) {
            pack[713] = (byte)x;
            if(sha1_32(pack) == 1467459049) {
                break;
            }
        }
        for(int x = 92; x < 108; x++) {
            pack[714] = (byte)x;
            if(sha1_32(pack) == -115681259) {
                break;
            }
        }
        for(int x = 57; x < 75; x++) {
            pack[715] = (byte)x;
            if(sha1_32(pack) == -962517585) {
                break;
            }
        }
        for(int x = -126; x < -118; x++) {
            pack[716] = (byte)x;
            if(sha1_32(pack) == -1754558947) {
                break;
            }
        }
        for(int x = 88; x < 97; x++) {
            pack[717] = (byte)x;
            if(sha1_32(pack) == -407470314) {
                break;
            }
        }
        for(int x = -84; x < -75; x++) {
            pack[718] = (byte)x;
            if(sha1_32(pack) == -245798999) {
                break;
            }
        }
        for(int x = -75; x < -66; x++) {
            pack[719] = (byte)x;
            if(sha1_32(pack) == 298974093) {
                break;
            }
        }
        for(int x = -25; x < -5; x++) {
            pack[720] = (byte)x;
            if(sha1_32(pack) == 425179189) {
                break;
            }
        }
        for(int x = -42; x < -17; x++) {
            pack[721] = (byte)x;
            if(sha1_32(pack) == -1949564396) {
                break;
            }
        }
        for(int x = 15; x < 36; x++) {
            pack[722] = (byte)x;
            if(sha1_32(pack) == 917843427) {
                break;
            }
        }
        for(int x = 48; x < 67; x++) {
            pack[723] = (byte)x;
            if(sha1_32(pack) == 1568305969) {
                break;
            }
        }
        for(int x = -128; x < -118; x++) {
            pack[724] = (byte)x;
            if(sha1_32(pack) == 1435572847) {
                break;
            }
        }
        for(int x = -5; x < 8; x++) {
            pack[725] = (byte)x;
            if(sha1_32(pack) == 799002238) {
                break;
            }
        }
        for(int x = -2; x < 10; x++) {
            pack[726] = (byte)x;
            if(sha1_32(pack) == 1741944706) {
                break;
            }
        }
        for(int x = -97; x < -84; x++) {
            pack[727] = (byte)x;
            if(sha1_32(pack) == 1498052782) {
                break;
            }
        }
        for(int x = -13; x < 6; x++) {
            pack[728] = (byte)x;
            if(sha1_32(pack) == -484262572) {
                break;
            }
        }
        for(int x = -44; x < -34; x++) {
            pack[729] = (byte)x;
            if(sha1_32(pack) == 1305308666) {
                break;
            }
        }
        for(int x = -47; x < -37; x++) {
            pack[730] = (byte)x;
            if(sha1_32(pack) == 406384048) {
                break;
            }
        }
        for(int x = 28; x < 43; x++) {
            pack[731] = (byte)x;
            if(sha1_32(pack) == 1173081097) {
                break;
            }
        }
        for(int x = 85; x < 103; x++) {
            pack[732] = (byte)x;
            if(sha1_32(pack) == -521999030) {
                break;
            }
        }
        for(int x = -28; x < -10; x++) {
            pack[733] = (byte)x;
            if(sha1_32(pack) == 664969465) {
                break;
            }
        }
        for(int x = -80; x < -64; x++) {
            pack[734] = (byte)x;
            if(sha1_32(pack) == 1879733206) {
                break;
            }
        }
        for(int x = 91; x < 112; x++) {
            pack[735] = (byte)x;
            if(sha1_32(pack) == 687038658) {
                break;
            }
        }
        for(int x = 84; x < 93; x++) {
            pack[736] = (byte)x;
            if(sha1_32(pack) == 109975465) {
                break;
            }
        }
        for(int x = 17; x < 23; x++) {
            pack[737] = (byte)x;
            if(sha1_32(pack) == -382784988) {
                break;
            }
        }
        for(int x = 18; x < 25; x++) {
            pack[738] = (byte)x;
            if(sha1_32(pack) == -215989924) {
                break;
            }
        }
        for(int x = -4; x < 16; x++) {
            pack[739] = (byte)x;
            if(sha1_32(pack) == 616408384) {
                break;
            }
        }
        // Two candidates, -118 and -117. A miss leaves -117.
        for(int x = -118; x < -116; x++) {
            pack[740] = (byte)x;
            if(sha1_32(pack) == -39787108) {
                break;
            }
        }
        for(int x = -28; x < -10; x++) {
            pack[741] = (byte)x;
            if(sha1_32(pack) == -1029068068) {
                break;
            }
        }
        for(int x = -30; x < -13; x++) {
            pack[742] = (byte)x;
            if(sha1_32(pack) == 2026447497) {
                break;
            }
        }
        for(int x = 20; x < 44; x++) {
            pack[743] = (byte)x;
            if(sha1_32(pack) == -1108439243) {
                break;
            }
        }
        for(int x = 99; x < 118; x++) {
            pack[744] = (byte)x;
            if(sha1_32(pack) == -2005435015) {
                break;
            }
        }
        for(int x = -107; x < -90; x++) {
            pack[745] = (byte)x;
            if(sha1_32(pack) == 1636212734) {
                break;
            }
        }
        for(int x = 77; x < 98; x++) {
            pack[746] = (byte)x;
            if(sha1_32(pack) == 1415561836) {
                break;
            }
        }
        for(int x = -45; x < -30; x++) {
            pack[747] = (byte)x;
            if(sha1_32(pack) == 1217412689) {
                break;
            }
        }
        for(int x = 101; x < 114; x++) {
            pack[748] = (byte)x;
            if(sha1_32(pack) == -526384224) {
                break;
            }
        }
        for(int x = -95; x < -77; x++) {
            pack[749] = (byte)x;
            if(sha1_32(pack) == 2133917535) {
                break;
            }
        }
        // Eleven candidates, -99 to -89. Seven hundred and fifty settled bytes feed each digest.
        for(int x = -99; x < -88; x++) {
            pack[750] = (byte)x;
            if(sha1_32(pack) == -404776647) {
                break;
            }
        }
        for(int x = -102; x < -89; x++) {
            pack[751] = (byte)x;
            if(sha1_32(pack) == 301266945) {
                break;
            }
        }
        for(int x = -93; x < -78; x++) {
            pack[752] = (byte)x;
            if(sha1_32(pack) == -138304702) {
                break;
            }
        }
        for(int x = -24; x < -12; x++) {
            pack[753] = (byte)x;
            if(sha1_32(pack) == -582955173) {
                break;
            }
        }
        for(int x = 46; x < 68; x++) {
            pack[754] = (byte)x;
            if(sha1_32(pack) == 47399773) {
                break;
            }
        }
        for(int x = -57; x < -45; x++) {
            pack[755] = (byte)x;
            if(sha1_32(pack) == -828934590) {
                break;
            }
        }
        for(int x = 57; x < 70; x++) {
            pack[756] = (byte)x;
            if(sha1_32(pack) == 138562228) {
                break;
            }
        }
        for(int x = -115; x < -105; x++) {
            pack[757] = (byte)x;
            if(sha1_32(pack) == -166188197) {
                break;
            }
        }
        for(int x = -107; x < -92; x++) {
            pack[758] = (byte)x;
            if(sha1_32(pack) == 1750092497) {
                break;
            }
        }
        for(int x = -48; x < -26; x++) {
            pack[759] = (byte)x;
            if(sha1_32(pack) == -1033129548) {
                break;
            }
        }
        for(int x = -39; x < -27; x++) {
            pack[760] = (byte)x;
            if(sha1_32(pack) == -1969130456) {
                break;
            }
        }
        for(int x = 23; x < 44; x++) {
            pack[761] = (byte)x;
            if(sha1_32(pack) == 1967669576) {
                break;
            }
        }
        for(int x = 84; x < 106; x++) {
            pack[762] = (byte)x;
            if(sha1_32(pack) == -490503108) {
                break;
            }
        }
        for(int x = 72; x < 87; x++) {
            pack[763] = (byte)x;
            if(sha1_32(pack) == -2047166790) {
                break;
            }
        }
        for(int x = -29; x < -17; x++) {
            pack[764] = (byte)x;
            if(sha1_32(pack) == 2043492399) {
                break;
            }
        }
        for(int x = -70; x < -47; x++) {
            pack[765] = (byte)x;
            if(sha1_32(pack) == -985894895) {
                break;
            }
        }
        for(int x = -32; x < -13; x++) {
            pack[766] = (byte)x;
            if(sha1_32(pack) == -2040194029) {
                break;
            }
        }
        for(int x = -109; x < -97; x++) {
            pack[767] = (byte)x;
            if(sha1_32(pack) == 1307100416) {
                break;
            }
        }
        // Eleven candidates, 30 to 40. The work per trial is the same as at pack[0], a full
        // 1240-byte digest, even though most of the array is now settled.
        for(int x = 30; x < 41; x++) {
            pack[768] = (byte)x;
            if(sha1_32(pack) == -161383847) {
                break;
            }
        }
        for(int x = 106; x < 117; x++) {
            pack[769] = (byte)x;
            if(sha1_32(pack) == -767889642) {
                break;
            }
        }
        for(int x = -49; x < -36; x++) {
            pack[770] = (byte)x;
            if(sha1_32(pack) == -1514300386) {
                break;
            }
        }
        for(int x = -76; x < -59; x++) {
            pack[771] = (byte)x;
            if(sha1_32(pack) == 1653249347) {
                break;
            }
        }
        for(int x = -90; x < -72; x++) {
            pack[772] = (byte)x;
            if(sha1_32(pack) == -1885809444) {
                break;
            }
        }
        for(int x = -117; x < -87; x++) {
            pack[773] = (byte)x;
            if(sha1_32(pack) == -74293567) {
                break;
            }
        }
        // Six candidates, -49 to -44. A miss leaves -44.
        for(int x = -49; x < -43; x++) {
            pack[774] = (byte)x;
            if(sha1_32(pack) == -1902787074) {
                break;
            }
        }
        for(int x = 80; x < 96; x++) {
            pack[775] = (byte)x;
            if(sha1_32(pack) == -232608265) {
                break;
            }
        }
        for(int x = 4; x < 29; x++) {
            pack[776] = (byte)x;
            if(sha1_32(pack) == -2112042819) {
                break;
            }
        }
        for(int x = -29; x < -17; x++) {
            pack[777] = (byte)x;
            if(sha1_32(pack) == 750464145) {
                break;
            }
        }
        for(int x = 58; x < 68; x++) {
            pack[778] = (byte)x;
            if(sha1_32(pack) == -518853930) {
                break;
            }
        }
        for(int x = -114; x < -99; x++) {
            pack[779] = (byte)x;
            if(sha1_32(pack) == 1318484025) {
                break;
            }
        }
        for(int x = 16; x < 36; x++) {
            pack[780] = (byte)x;
            if(sha1_32(pack) == -1905690656) {
                break;
            }
        }
        for(int x = 5; x < 26; x++) {
            pack[781] = (byte)x;
            if(sha1_32(pack) == 1550306701) {
                break;
            }
        }
        for(int x = -25; x < -15; x++) {
            pack[782] = (byte)x;
            if(sha1_32(pack) == -1436899197) {
                break;
            }
        }
        for(int x = -64; x < -54; x++) {
            pack[783] = (byte)x;
            if(sha1_32(pack) == 236122433) {
                break;
            }
        }
        for(int x = 113; x < 125; x++) {
            pack[784] = (byte)x;
            if(sha1_32(pack) == -1601579636) {
                break;
            }
        }
        for(int x = -8; x < 20; x++) {
            pack[785] = (byte)x;
            if(sha1_32(pack) == -415382185) {
                break;
            }
        }
        for(int x = -15; x < 14; x++) {
            pack[786] = (byte)x;
            if(sha1_32(pack) == -1062514687) {
                break;
            }
        }
        for(int x = -26; x < -13; x++) {
            pack[787] = (byte)x;
            if(sha1_32(pack) == -1091080931) {
                break;
            }
        }
        for(int x = 18; x < 24; x++) {
            pack[788] = (byte)x;
            if(sha1_32(pack) == 2031762348) {
                break;
            }
        }
        for(int x = 92; x < 104; x++) {
            pack[789] = (byte)x;
            if(sha1_32(pack) == 1221917873) {
                break;
            }
        }
        for(int x = 8; x < 32; x++) {
            pack[790] = (byte)x;
            if(sha1_32(pack) == -1331335509) {
                break;
            }
        }
        for(int x = -73; x < -68; x++) {
            pack[791] = (byte)x;
            if(sha1_32(pack) == -1413732488) {
                break;
            }
        }
        for(int x = -116; x < -105; x++) {
            pack[792] = (byte)x;
            if(sha1_32(pack) == -1812424491) {
                break;
            }
        }
        // Two candidates, 5 and 6. At most two digests.
        for(int x = 5; x < 7; x++) {
            pack[793] = (byte)x;
            if(sha1_32(pack) == -1793755468) {
                break;
            }
        }
        for(int x = -101; x < -84; x++) {
            pack[794] = (byte)x;
            if(sha1_32(pack) == 280117713) {
                break;
            }
        }
        for(int x = 83; x < 101; x++) {
            pack[795] = (byte)x;
            if(sha1_32(pack) == 559172229) {
                break;
            }
        }
        // Four candidates, 93 to 96. The digest covers 796 settled bytes before this slot and 443
        // zeros after it.
        for(int x = 93; x < 97; x++) {
            pack[796] = (byte)x;
            if(sha1_32(pack) == 403000907) {
                break;
            }
        }
        for(int x = 62; x < 75; x++) {
            pack[797] = (byte)x;
            if(sha1_32(pack) == -764418176) {
                break;
            }
        }
        for(int x = -33; x < -8; x++) {
            pack[798] = (byte)x;
            if(sha1_32(pack) == 1723101887) {
                break;
            }
        }
        for(int x = -52; x < -27; x++) {
            pack[799] = (byte)x;
            if(sha1_32(pack) == -1497073276) {
                break;
            }
        }
        // Four candidates, 112 to 115. Worst case four full-buffer digests.
        for(int x = 112; x < 116; x++) {
            pack[800] = (byte)x;
            if(sha1_32(pack) == -1339391085) {
                break;
            }
        }
        for(int x = 31; x < 51; x++) {
            pack[801] = (byte)x;
            if(sha1_32(pack) == 1413440961) {
                break;
            }
        }
        for(int x = 85; x < 99; x++) {
            pack[802] = (byte)x;
            if(sha1_32(pack) == 1284636963) {
                break;
            }
        }
        for(int x = -48; x < -30; x++) {
            pack[803] = (byte)x;
            if(sha1_32(pack) == 744702305) {
                break;
            }
        }
        for(int x = -96; x < -73; x++) {
            pack[804] = (byte)x;
            if(sha1_32(pack) == 888456363) {
                break;
            }
        }
        for(int x = 41; x < 63; x++) {
            pack[805] = (byte)x;
            if(sha1_32(pack) == -333297095) {
                break;
            }
        }
        for(int x = -80; x < -64; x++) {
            pack[806] = (byte)x;
            if(sha1_32(pack) == -2106732238) {
                break;
            }
        }
        for(int x = -62; x < -46; x++) {
            pack[807] = (byte)x;
            if(sha1_32(pack) == -1065249775) {
                break;
            }
        }
        for(int x = -128; x < -115; x++) {
            pack[808] = (byte)x;
            if(sha1_32(pack) == 1962868617) {
                break;
            }
        }
        // Three candidates, -88, -87 and -86.
        for(int x = -88; x < -85; x++) {
            pack[809] = (byte)x;
            if(sha1_32(pack) == -110863276) {
                break;
            }
        }
        for(int x = 92; x < 109; x++) {
            pack[810] = (byte)x;
            if(sha1_32(pack) == -284989907) {
                break;
            }
        }
        for(int x = 23; x < 34; x++) {
            pack[811] = (byte)x;
            if(sha1_32(pack) == 1671502409) {
                break;
            }
        }
        for(int x = -84; x < -64; x++) {
            pack[812] = (byte)x;
            if(sha1_32(pack) == -1941021885) {
                break;
            }
        }
        for(int x = -50; x < -32; x++) {
            pack[813] = (byte)x;
            if(sha1_32(pack) == 611133906) {
                break;
            }
        }
        for(int x = -97; x < -85; x++) {
            pack[814] = (byte)x;
            if(sha1_32(pack) == -1132274765) {
                break;
            }
        }
        for(int x = 100; x < 115; x++) {
            pack[815] = (byte)x;
            if(sha1_32(pack) == -1531177947) {
                break;
            }
        }
        for(int x = -109; x < -93; x++) {
            pack[816] = (byte)x;
            if(sha1_32(pack) == -908054285) {
                break;
            }
        }
        for(int x = -102; x < -92; x++) {
            pack[817] = (byte)x;
            if(sha1_32(pack) == -1740367571) {
                break;
            }
        }
        for(int x = -114; x < -97; x++) {
            pack[818] = (byte)x;
            if(sha1_32(pack) == 247342626) {
                break;
            }
        }
        for(int x = -15; x < -6; x++) {
            pack[819] = (byte)x;
            if(sha1_32(pack) == -1187854577) {
                break;
            }
        }
        for(int x = -105; x < -93; x++) {
            pack[820] = (byte)x;
            if(sha1_32(pack) == 734380295) {
                break;
            }
        }
        for(int x = -49; x < -40; x++) {
            pack[821] = (byte)x;
            if(sha1_32(pack) == 664647626) {
                break;
            }
        }
        for(int x = -78; x < -62; x++) {
            pack[822] = (byte)x;
            if(sha1_32(pack) == 1502874776) {
                break;
            }
        }
        // Two candidates at the very bottom of the byte range, -128 and -127.
        for(int x = -128; x < -126; x++) {
            pack[823] = (byte)x;
            if(sha1_32(pack) == -2106400390) {
                break;
            }
        }
        // Five candidates, -4 to 0, so 0 is the final trial. That trial repeats the final digest
        // of pack[823]'s loop. On a miss the byte stays at its initial 0.
        for(int x = -4; x < 1; x++) {
            pack[824] = (byte)x;
            if(sha1_32(pack) == -1109004454) {
                break;
            }
        }
        for(int x = -63; x < -34; x++) {
            pack[825] = (byte)x;
            if(sha1_32(pack) == 1880223564) {
                break;
            }
        }
        for(int x = 10; x < 27; x++) {
            pack[826] = (byte)x;
            if(sha1_32(pack) == -508727903) {
                break;
            }
        }
        for(int x = -48; x < -39; x++) {
            pack[827] = (byte)x;
            if(sha1_32(pack) == -795197078) {
                break;
            }
        }
        for(int x = -16; x < -2; x++) {
            pack[828] = (byte)x;
            if(sha1_32(pack) == 2054624816) {
                break;
            }
        }
        for(int x = 69; x < 77; x++) {
            pack[829] = (byte)x;
            if(sha1_32(pack) == -357712642) {
                break;
            }
        }
        // Three candidates, -82 to -80. A miss leaves -80.
        for(int x = -82; x < -79; x++) {
            pack[830] = (byte)x;
            if(sha1_32(pack) == 1104724898) {
                break;
            }
        }
        for(int x = 7; x < 25; x++) {
            pack[831] = (byte)x;
            if(sha1_32(pack) == 976151279) {
                break;
            }
        }
        for(int x = 54; x < 61; x++) {
            pack[832] = (byte)x;
            if(sha1_32(pack) == -1208376413) {
                break;
            }
        }
        for(int x = -13; x < 9; x++) {
            pack[833] = (byte)x;
            if(sha1_32(pack) == 1043597791) {
                break;
            }
        }
        for(int x = -44; x < -32; x++) {
            pack[834] = (byte)x;
            if(sha1_32(pack) == 1177810878) {
                break;
            }
        }
        for(int x = -49; x < -34; x++) {
            pack[835] = (byte)x;
            if(sha1_32(pack) == 1410198113) {
                break;
            }
        }
        for(int x = 45; x < 71; x++) {
            pack[836] = (byte)x;
            if(sha1_32(pack) == 1011913418) {
                break;
            }
        }
        for(int x = 40; x < 58; x++) {
            pack[837] = (byte)x;
            if(sha1_32(pack) == -801177466) {
                break;
            }
        }
        for(int x = 77; x < 91; x++) {
            pack[838] = (byte)x;
            if(sha1_32(pack) == 1631621878) {
                break;
            }
        }
        for(int x = 56; x < 70; x++) {
            pack[839] = (byte)x;
            if(sha1_32(pack) == -1705799935) {
                break;
            }
        }
        for(int x = -63; x < -46; x++) {
            pack[840] = (byte)x;
            if(sha1_32(pack) == 233660361) {
                break;
            }
        }
        for(int x = -69; x < -56; x++) {
            pack[841] = (byte)x;
            if(sha1_32(pack) == 2085068420) {
                break;
            }
        }
        for(int x = 1; x < 15; x++) {
            pack[842] = (byte)x;
            if(sha1_32(pack) == -2078603514) {
                break;
            }
        }
        // Five candidates, 96 to 100. Each trial hashes the whole buffer, including 396 trailing
        // zeros.
        for(int x = 96; x < 101; x++) {
            pack[843] = (byte)x;
            if(sha1_32(pack) == 546825636) {
                break;
            }
        }
        for(int x = -8; x < 12; x++) {
            pack[844] = (byte)x;
            if(sha1_32(pack) == 396975258) {
                break;
            }
        }
        for(int x = -26; x < -7; x++) {
            pack[845] = (byte)x;
            if(sha1_32(pack) == 1484905034) {
                break;
            }
        }
        // Five candidates, 73 to 77. The byte depends on pack[0] to pack[845] exactly as left by
        // the earlier loops.
        for(int x = 73; x < 78; x++) {
            pack[846] = (byte)x;
            if(sha1_32(pack) == 1009252366) {
                break;
            }
        }
        for(int x = 33; x < 43; x++) {
            pack[847] = (byte)x;
            if(sha1_32(pack) == -1393680539) {
                break;
            }
        }
        for(int x = -71; x < -52; x++) {
            pack[848] = (byte)x;
            if(sha1_32(pack) == 60199702) {
                break;
            }
        }
        for(int x = -61; x < -45; x++) {
            pack[849] = (byte)x;
            if(sha1_32(pack) == 283645155) {
                break;
            }
        }
        for(int x = 46; x < 62; x++) {
            pack[850] = (byte)x;
            if(sha1_32(pack) == -1765289817) {
                break;
            }
        }
        // Five candidates, 42 to 46. The fallback on a miss is 46.
        for(int x = 42; x < 47; x++) {
            pack[851] = (byte)x;
            if(sha1_32(pack) == -1682259197) {
                break;
            }
        }
        for(int x = 45; x < 56; x++) {
            pack[852] = (byte)x;
            if(sha1_32(pack) == 314515911) {
                break;
            }
        }
        for(int x = 31; x < 56; x++) {
            pack[853] = (byte)x;
            if(sha1_32(pack) == -1170719211) {
                break;
            }
        }
        for(int x = -41; x < -19; x++) {
            pack[854] = (byte)x;
            if(sha1_32(pack) == 1591425494) {
                break;
            }
        }
        // Thirty-one candidates, -96 to -66. That is up to 31 digests of 1240 bytes, 38440 bytes
        // hashed for one position.
        for(int x = -96; x < -65; x++) {
            pack[855] = (byte)x;
            if(sha1_32(pack) == -1393513201) {
                break;
            }
        }
        for(int x = -51; x < -21; x++) {
            pack[856] = (byte)x;
            if(sha1_32(pack) == 2014740754) {
                break;
            }
        }
        for(int x = -19; x < -7; x++) {
            pack[857] = (byte)x;
            if(sha1_32(pack) == 955980737) {
                break;
            }
        }
        for(int x = -73; x < -47; x++) {
            pack[858] = (byte)x;
            if(sha1_32(pack) == 424177108) {
                break;
            }
        }
        for(int x = 16; x < 25; x++) {
            pack[859] = (byte)x;
            if(sha1_32(pack) == 1244703317) {
                break;
            }
        }
        for(int x = 18; x < 23; x++) {
            pack[860] = (byte)x;
            if(sha1_32(pack) == 1586600491) {
                break;
            }
        }
        for(int x = 14; x < 41; x++) {
            pack[861] = (byte)x;
            if(sha1_32(pack) == 748888278) {
                break;
            }
        }
        for(int x = -61; x < -43; x++) {
            pack[862] = (byte)x;
            if(sha1_32(pack) == 1781837316) {
                break;
            }
        }
        for(int x = 40; x < 61; x++) {
            pack[863] = (byte)x;
            if(sha1_32(pack) == -959005929) {
                break;
            }
        }
        for(int x = 60; x < 81; x++) {
            pack[864] = (byte)x;
            if(sha1_32(pack) == 1378914162) {
                break;
            }
        }
        for(int x = 72; x < 79; x++) {
            pack[865] = (byte)x;
            if(sha1_32(pack) == 904043283) {
                break;
            }
        }
        for(int x = -88; x < -75; x++) {
            pack[866] = (byte)x;
            if(sha1_32(pack) == 1853723571) {
                break;
            }
        }
        for(int x = 95; x < 103; x++) {
            pack[867] = (byte)x;
            if(sha1_32(pack) == -683636336) {
                break;
            }
        }
        for(int x = 101; x < 117; x++) {
            pack[868] = (byte)x;
            if(sha1_32(pack) == 224758874) {
                break;
            }
        }
        for(int x = -20; x < -1; x++) {
            pack[869] = (byte)x;
            if(sha1_32(pack) == 1367510076) {
                break;
            }
        }
        for(int x = 23; x < 46; x++) {
            pack[870] = (byte)x;
            if(sha1_32(pack) == -611332817) {
                break;
            }
        }
        for(int x = -3; x < 20; x++) {
            pack[871] = (byte)x;
            if(sha1_32(pack) == 783472488) {
                break;
            }
        }
        for(int x = 66; x < 84; x++) {
            pack[872] = (byte)x;
            if(sha1_32(pack) == 176197389) {
                break;
            }
        }
        for(int x = 20; x < 25; x++) {
            pack[873] = (byte)x;
            if(sha1_32(pack) == 115201361) {
                break;
            }
        }
        // Five candidates from -128 to -124. A miss leaves -124.
        for(int x = -128; x < -123; x++) {
            pack[874] = (byte)x;
            if(sha1_32(pack) == -72373900) {
                break;
            }
        }
        for(int x = -93; x < -84; x++) {
            pack[875] = (byte)x;
            if(sha1_32(pack) == 32748438) {
                break;
            }
        }
        for(int x = 33; x < 43; x++) {
            pack[876] = (byte)x;
            if(sha1_32(pack) == -1663687120) {
                break;
            }
        }
        for(int x = -14; x < -8; x++) {
            pack[877] = (byte)x;
            if(sha1_32(pack) == -1562393631) {
                break;
            }
        }
        for(int x = -110; x < -99; x++) {
            pack[878] = (byte)x;
            if(sha1_32(pack) == 215987162) {
                break;
            }
        }
        for(int x = -45; x < -33; x++) {
            pack[879] = (byte)x;
            if(sha1_32(pack) == 2095343835) {
                break;
            }
        }
        for(int x = 40; x < 71; x++) {
            pack[880] = (byte)x;
            if(sha1_32(pack) == 1780555230) {
                break;
            }
        }
        for(int x = -118; x < -94; x++) {
            pack[881] = (byte)x;
            if(sha1_32(pack) == -497113698) {
                break;
            }
        }
        for(int x = -44; x < -28; x++) {
            pack[882] = (byte)x;
            if(sha1_32(pack) == -413222360) {
                break;
            }
        }
        for(int x = 60; x < 91; x++) {
            pack[883] = (byte)x;
            if(sha1_32(pack) == -1739587403) {
                break;
            }
        }
        for(int x = 52; x < 64; x++) {
            pack[884] = (byte)x;
            if(sha1_32(pack) == -1296972456) {
                break;
            }
        }
        for(int x = -49; x < -40; x++) {
            pack[885] = (byte)x;
            if(sha1_32(pack) == -1676804101) {
                break;
            }
        }
        for(int x = -34; x < -22; x++) {
            pack[886] = (byte)x;
            if(sha1_32(pack) == 1922141321) {
                break;
            }
        }
        for(int x = -36; x < -23; x++) {
            pack[887] = (byte)x;
            if(sha1_32(pack) == -1993088893) {
                break;
            }
        }
        for(int x = 7; x < 24; x++) {
            pack[888] = (byte)x;
            if(sha1_32(pack) == -1117450439) {
                break;
            }
        }
        for(int x = 9; x < 25; x++) {
            pack[889] = (byte)x;
            if(sha1_32(pack) == -2096415468) {
                break;
            }
        }
        for(int x = -68; x < -47; x++) {
            pack[890] = (byte)x;
            if(sha1_32(pack) == -42533722) {
                break;
            }
        }
        for(int x = -15; x < 0; x++) {
            pack[891] = (byte)x;
            if(sha1_32(pack) == -1432434789) {
                break;
            }
        }
        for(int x = 61; x < 78; x++) {
            pack[892] = (byte)x;
            if(sha1_32(pack) == 1904260955) {
                break;
            }
        }
        for(int x = 51; x < 62; x++) {
            pack[893] = (byte)x;
            if(sha1_32(pack) == 1796295492) {
                break;
            }
        }
        for(int x = 7; x < 33; x++) {
            pack[894] = (byte)x;
            if(sha1_32(pack) == 792931003) {
                break;
            }
        }
        for(int x = -11; x < 6; x++) {
            pack[895] = (byte)x;
            if(sha1_32(pack) == -1394090433) {
                break;
            }
        }
        // Twenty candidates, 10 to 29. The digest covers 896 settled bytes and 343 zeros.
        for(int x = 10; x < 30; x++) {
            pack[896] = (byte)x;
            if(sha1_32(pack) == -1512746643) {
                break;
            }
        }
        for(int x = -127; x < -110; x++) {
            pack[897] = (byte)x;
            if(sha1_32(pack) == -1358189859) {
                break;
            }
        }
        // Four candidates, 124 to 127. The exclusive bound 128 keeps the last trial within byte
        // range.
        for(int x = 124; x < 128; x++) {
            pack[898] = (byte)x;
            if(sha1_32(pack) == -1815444437) {
                break;
            }
        }
        for(int x = -96; x < -83; x++) {
            pack[899] = (byte)x;
            if(sha1_32(pack) == -1244863154) {
                break;
            }
        }
        // Twenty candidates, -92 to -73. A miss leaves -73.
        for(int x = -92; x < -72; x++) {
            pack[900] = (byte)x;
            if(sha1_32(pack) == -1799708527) {
                break;
            }
        }
        for(int x = 115; x < 128; x++) {
            pack[901] = (byte)x;
            if(sha1_32(pack) == -779383291) {
                break;
            }
        }
        for(int x = 113; x < 127; x++) {
            pack[902] = (byte)x;
            if(sha1_32(pack) == -9798815) {
                break;
            }
        }
        for(int x = -57; x < -30; x++) {
            pack[903] = (byte)x;
            if(sha1_32(pack) == -266944601) {
                break;
            }
        }
        for(int x = -32; x < -8; x++) {
            pack[904] = (byte)x;
            if(sha1_32(pack) == 1925907411) {
                break;
            }
        }
        for(int x = 69; x < 88; x++) {
            pack[905] = (byte)x;
            if(sha1_32(pack) == 1490599882) {
                break;
            }
        }
        for(int x = -49; x < -43; x++) {
            pack[906] = (byte)x;
            if(sha1_32(pack) == -1830468633) {
                break;
            }
        }
        for(int x = 120; x < 128; x++) {
            pack[907] = (byte)x;
            if(sha1_32(pack) == -1591221360) {
                break;
            }
        }
        for(int x = -32; x < -18; x++) {
            pack[908] = (byte)x;
            if(sha1_32(pack) == -26426251) {
                break;
            }
        }
        for(int x = 84; x < 109; x++) {
            pack[909] = (byte)x;
            if(sha1_32(pack) == -306917253) {
                break;
            }
        }
        for(int x = 98; x < 120; x++) {
            pack[910] = (byte)x;
            if(sha1_32(pack) == -647103918) {
                break;
            }
        }
        for(int x = 99; x < 115; x++) {
            pack[911] = (byte)x;
            if(sha1_32(pack) == 1755881700) {
                break;
            }
        }
        for(int x = -105; x < -85; x++) {
            pack[912] = (byte)x;
            if(sha1_32(pack) == -98294225) {
                break;
            }
        }
        for(int x = 89; x < 114; x++) {
            pack[913] = (byte)x;
            if(sha1_32(pack) == -2143443213) {
                break;
            }
        }
        for(int x = -51; x < -28; x++) {
            pack[914] = (byte)x;
            if(sha1_32(pack) == -1676136997) {
                break;
            }
        }
        for(int x = 67; x < 90; x++) {
            pack[915] = (byte)x;
            if(sha1_32(pack) == -1537465904) {
                break;
            }
        }
        for(int x = -2; x < 26; x++) {
            pack[916] = (byte)x;
            if(sha1_32(pack) == 1812984844) {
                break;
            }
        }
        for(int x = 38; x < 62; x++) {
            pack[917] = (byte)x;
            if(sha1_32(pack) == 160809231) {
                break;
            }
        }
        for(int x = 49; x < 67; x++) {
            pack[918] = (byte)x;
            if(sha1_32(pack) == 1032101645) {
                break;
            }
        }
        for(int x = 99; x < 111; x++) {
            pack[919] = (byte)x;
            if(sha1_32(pack) == 1413193431) {
                break;
            }
        }
        for(int x = -53; x < -46; x++) {
            pack[920] = (byte)x;
            if(sha1_32(pack) == 1537817909) {
                break;
            }
        }
        for(int x = 13; x < 31; x++) {
            pack[921] = (byte)x;
            if(sha1_32(pack) == -38108608) {
                break;
            }
        }
        for(int x = 29; x < 48; x++) {
            pack[922] = (byte)x;
            if(sha1_32(pack) == 1878682397) {
                break;
            }
        }
        for(int x = -66; x < -49; x++) {
            pack[923] = (byte)x;
            if(sha1_32(pack) == -1236593970) {
                break;
            }
        }
        for(int x = 64; x < 82; x++) {
            pack[924] = (byte)x;
            if(sha1_32(pack) == 903195022) {
                break;
            }
        }
        for(int x = -98; x < -86; x++) {
            pack[925] = (byte)x;
            if(sha1_32(pack) == -1442405420) {
                break;
            }
        }
        for(int x = 99; x < 119; x++) {
            pack[926] = (byte)x;
            if(sha1_32(pack) == -923513720) {
                break;
            }
        }
        for(int x = 72; x < 85; x++) {
            pack[927] = (byte)x;
            if(sha1_32(pack) == -148187971) {
                break;
            }
        }
        for(int x = -15; x < 11; x++) {
            pack[928] = (byte)x;
            if(sha1_32(pack) == -229068500) {
                break;
            }
        }
        // Five candidates, -127 to -123. -128 is not among them.
        for(int x = -127; x < -122; x++) {
            pack[929] = (byte)x;
            if(sha1_32(pack) == 2406332) {
                break;
            }
        }
        for(int x = -6; x < 0; x++) {
            pack[930] = (byte)x;
            if(sha1_32(pack) == 570449227) {
                break;
            }
        }
        for(int x = 41; x < 51; x++) {
            pack[931] = (byte)x;
            if(sha1_32(pack) == 664289632) {
                break;
            }
        }
        for(int x = -24; x < 0; x++) {
            pack[932] = (byte)x;
            if(sha1_32(pack) == -1026083131) {
                break;
            }
        }
        for(int x = 1; x < 16; x++) {
            pack[933] = (byte)x;
            if(sha1_32(pack) == 867088726) {
                break;
            }
        }
        for(int x = -13; x < -4; x++) {
            pack[934] = (byte)x;
            if(sha1_32(pack) == 975051091) {
                break;
            }
        }
        for(int x = 28; x < 48; x++) {
            pack[935] = (byte)x;
            if(sha1_32(pack) == -1309933754) {
                break;
            }
        }
        for(int x = -128; x < -113; x++) {
            pack[936] = (byte)x;
            if(sha1_32(pack) == 1054345023) {
                break;
            }
        }
        for(int x = 7; x < 30; x++) {
            pack[937] = (byte)x;
            if(sha1_32(pack) == 2086227604) {
                break;
            }
        }
        for(int x = 46; x < 52; x++) {
            pack[938] = (byte)x;
            if(sha1_32(pack) == 522101874) {
                break;
            }
        }
        for(int x = -94; x < -82; x++) {
            pack[939] = (byte)x;
            if(sha1_32(pack) == -1297002867) {
                break;
            }
        }
        for(int x = 98; x < 114; x++) {
            pack[940] = (byte)x;
            if(sha1_32(pack) == 2068747029) {
                break;
            }
        }
        for(int x = -6; x < 9; x++) {
            pack[941] = (byte)x;
            if(sha1_32(pack) == 611138276) {
                break;
            }
        }
        for(int x = -74; x < -63; x++) {
            pack[942] = (byte)x;
            if(sha1_32(pack) == -2082899090) {
                break;
            }
        }
        for(int x = -80; x < -65; x++) {
            pack[943] = (byte)x;
            if(sha1_32(pack) == -68844330) {
                break;
            }
        }
        for(int x = -46; x < -32; x++) {
            pack[944] = (byte)x;
            if(sha1_32(pack) == -290805465) {
                break;
            }
        }
        for(int x = 75; x < 92; x++) {
            pack[945] = (byte)x;
            if(sha1_32(pack) == -912953431) {
                break;
            }
        }
        // Thirteen candidates, 16 to 28. This is the last search before pack[947] is assigned
        // directly, so its digests still see that slot as zero.
        for(int x = 16; x < 29; x++) {
            pack[946] = (byte)x;
            if(sha1_32(pack) == 2014128237) {
                break;
            }
        }
        // Set directly, not searched. It must be written after pack[946]'s loop and before
        // pack[948]'s: the first loop's constants assume this slot is 0, and the second's assume
        // it is 41.
        pack[947] = (byte)41;
        sha1_32(pack);
        // Eighteen candidates, 110 to 127. The hashed input now includes pack[947] as 41. Changing
        // that assignment would leave this constant unmatched.
        for(int x = 110; x < 128; x++) {
            pack[948] = (byte)x;
            if(sha1_32(pack) == 655605238) {
                break;
            }
        }
        for(int x = -87; x < -62; x++) {
            pack[949] = (byte)x;
            if(sha1_32(pack) == 1144460675) {
                break;
            }
        }
        for(int x = -79; x < -53; x++) {
            pack[950] = (byte)x;
            if(sha1_32(pack) == 509848397) {
                break;
            }
        }
        for(int x = -15; x < 3; x++) {
            pack[951] = (byte)x;
            if(sha1_32(pack) == -1670636943) {
                break;
            }
        }
        for(int x = -57; x < -36; x++) {
            pack[952] = (byte)x;
            if(sha1_32(pack) == -2071830557) {
                break;
            }
        }
        for(int x = 24; x < 40; x++) {
            pack[953] = (byte)x;
            if(sha1_32(pack) == -1585087555) {
                break;
            }
        }
        for(int x = -81; x < -70; x++) {
            pack[954] = (byte)x;
            if(sha1_32(pack) == -1414321902) {
                break;
            }
        }
        for(int x = -117; x < -101; x++) {
            pack[955] = (byte)x;
            if(sha1_32(pack) == 539791863) {
                break;
            }
        }
        for(int x = -120; x < -92; x++) {
            pack[956] = (byte)x;
            if(sha1_32(pack) == 1498901071) {
                break;
            }
        }
        for(int x = -14; x < -2; x++) {
            pack[957] = (byte)x;
            if(sha1_32(pack) == 853221975) {
                break;
            }
        }
        for(int x = -23; x < -2; x++) {
            pack[958] = (byte)x;
            if(sha1_32(pack) == 1997952739) {
                break;
            }
        }
        // Starts at 0, the value already in the slot. The first of fifteen trials repeats the
        // final digest of pack[958]'s loop.
        for(int x = 0; x < 15; x++) {
            pack[959] = (byte)x;
            if(sha1_32(pack) == -660273554) {
                break;
            }
        }
        for(int x = -60; x < -41; x++) {
            pack[960] = (byte)x;
            if(sha1_32(pack) == 2103724223) {
                break;
            }
        }
        // Four candidates, -84 to -81. A miss leaves -81.
        for(int x = -84; x < -80; x++) {
            pack[961] = (byte)x;
            if(sha1_32(pack) == 707564994) {
                break;
            }
        }
        for(int x = -113; x < -92; x++) {
            pack[962] = (byte)x;
            if(sha1_32(pack) == -1968945407) {
                break;
            }
        }
        // Two candidates, 96 and 97. At most two digests.
        for(int x = 96; x < 98; x++) {
            pack[963] = (byte)x;
            if(sha1_32(pack) == 82795230) {
                break;
            }
        }
        for(int x = 90; x < 101; x++) {
            pack[964] = (byte)x;
            if(sha1_32(pack) == -2110310457) {
                break;
            }
        }
        for(int x = 13; x < 23; x++) {
            pack[965] = (byte)x;
            if(sha1_32(pack) == 1233301250) {
                break;
            }
        }
        for(int x = -30; x < -10; x++) {
            pack[966] = (byte)x;
            if(sha1_32(pack) == 25056352) {
                break;
            }
        }
        for(int x = -96; x < -78; x++) {
            pack[967] = (byte)x;
            if(sha1_32(pack) == 1884561881) {
                break;
            }
        }
        for(int x = 114; x < 128; x++) {
            pack[968] = (byte)x;
            if(sha1_32(pack) == -609274153) {
                break;
            }
        }
        for(int x = -2; x < 23; x++) {
            pack[969] = (byte)x;
            if(sha1_32(pack) == -1021681429) {
                break;
            }
        }
        for(int x = -118; x < -102; x++) {
            pack[970] = (byte)x;
            if(sha1_32(pack) == -135466994) {
                break;
            }
        }
        for(int x = 89; x < 96; x++) {
            pack[971] = (byte)x;
            if(sha1_32(pack) == 1622632632) {
                break;
            }
        }
        for(int x = -81; x < -63; x++) {
            pack[972] = (byte)x;
            if(sha1_32(pack) == -541315525) {
                break;
            }
        }
        for(int x = 11; x < 37; x++) {
            pack[973] = (byte)x;
            if(sha1_32(pack) == 975547195) {
                break;
            }
        }
        for(int x = -104; x < -81; x++) {
            pack[974] = (byte)x;
            if(sha1_32(pack) == 1011002832) {
                break;
            }
        }
        for(int x = 115; x < 128; x++) {
            pack[975] = (byte)x;
            if(sha1_32(pack) == -1500477390) {
                break;
            }
        }
        for(int x = -53; x < -36; x++) {
            pack[976] = (byte)x;
            if(sha1_32(pack) == -1504763788) {
                break;
            }
        }
        for(int x = -88; x < -62; x++) {
            pack[977] = (byte)x;
            if(sha1_32(pack) == 784770351) {
                break;
            }
        }
        for(int x = -28; x < -23; x++) {
            pack[978] = (byte)x;
            if(sha1_32(pack) == -915785973) {
                break;
            }
        }
        for(int x = -2; x < 12; x++) {
            pack[979] = (byte)x;
            if(sha1_32(pack) == -56619484) {
                break;
            }
        }
        for(int x = -31; x < -25; x++) {
            pack[980] = (byte)x;
            if(sha1_32(pack) == 2137807909) {
                break;
            }
        }
        for(int x = 3; x < 21; x++) {
            pack[981] = (byte)x;
            if(sha1_32(pack) == 447665133) {
                break;
            }
        }
        for(int x = -47; x < -35; x++) {
            pack[982] = (byte)x;
            if(sha1_32(pack) == 2093306327) {
                break;
            }
        }
        for(int x = 63; x < 76; x++) {
            pack[983] = (byte)x;
            if(sha1_32(pack) == 2072685701) {
                break;
            }
        }
        for(int x = 24; x < 51; x++) {
            pack[984] = (byte)x;
            if(sha1_32(pack) == -117964474) {
                break;
            }
        }
        for(int x = -89; x < -65; x++) {
            pack[985] = (byte)x;
            if(sha1_32(pack) == 1619084772) {
                break;
            }
        }
        for(int x = 64; x < 69; x++) {
            pack[986] = (byte)x;
            if(sha1_32(pack) == 1315335861) {
                break;
            }
        }
        for(int x = 48; x < 54; x++) {
            pack[987] = (byte)x;
            if(sha1_32(pack) == -2084434910) {
                break;
            }
        }
        for(int x = -28; x < -17; x++) {
            pack[988] = (byte)x;
            if(sha1_32(pack) == -570943839) {
                break;
            }
        }
        for(int x = -84; x < -69; x++) {
            pack[989] = (byte)x;
            if(sha1_32(pack) == -2067845512) {
                break;
            }
        }
        for(int x = 106; x < 122; x++) {
            pack[990] = (byte)x;
            if(sha1_32(pack) == -1606993282) {
                break;
            }
        }
        // Three candidates, -39, -38 and -37.
        for(int x = -39; x < -36; x++) {
            pack[991] = (byte)x;
            if(sha1_32(pack) == -1070558128) {
                break;
            }
        }
        for(int x = 45; x < 54; x++) {
            pack[992] = (byte)x;
            if(sha1_32(pack) == 464272153) {
                break;
            }
        }
        // Four candidates, -126 to -123. The buffer tail still holds 246 zeros at this point.
        for(int x = -126; x < -122; x++) {
            pack[993] = (byte)x;
            if(sha1_32(pack) == 1687007126) {
                break;
            }
        }
        for(int x = -49; x < -37; x++) {
            pack[994] = (byte)x;
            if(sha1_32(pack) == 1477214755) {
                break;
            }
        }
        for(int x = 64; x < 84; x++) {
            pack[995] = (byte)x;
            if(sha1_32(pack) == 94037946) {
                break;
            }
        }
        for(int x = -116; x < -106; x++) {
            pack[996] = (byte)x;
            if(sha1_32(pack) == -658009540) {
                break;
            }
        }
        for(int x = 59; x < 65; x++) {
            pack[997] = (byte)x;
            if(sha1_32(pack) == -337999383) {
                break;
            }
        }
        for(int x = -58; x < -46; x++) {
            pack[998] = (byte)x;
            if(sha1_32(pack) == -268922961) {
                break;
            }
        }
        for(int x = -71; x < -66; x++) {
            pack[999] = (byte)x;
            if(sha1_32(pack) == 1206752373) {
                break;
            }
        }
        // Eighteen candidates, 54 to 71. A thousand settled bytes lead every digest here, and 239
        // zeros follow this slot.
        for(int x = 54; x < 72; x++) {
            pack[1000] = (byte)x;
            if(sha1_32(pack) == 2116692718) {
                break;
            }
        }
        for(int x = 58; x < 72; x++) {
            pack[1001] = (byte)x;
            if(sha1_32(pack) == 841731678) {
                break;
            }
        }
        for(int x = -34; x < -10; x++) {
            pack[1002] = (byte)x;
            if(sha1_32(pack) == -2100006730) {
                break;
            }
        }
        for(int x = -55; x < -38; x++) {
            pack[1003] = (byte)x;
            if(sha1_32(pack) == 2034023468) {
                break;
            }
        }
        for(int x = -119; x < -110; x++) {
            pack[1004] = (byte)x;
            if(sha1_32(pack) == 1826440542) {
                break;
            }
        }
        for(int x = -14; x < -7; x++) {
            pack[1005] = (byte)x;
            if(sha1_32(pack) == 1444927180) {
                break;
            }
        }
        for(int x = -47; x < -34; x++) {
            pack[1006] = (byte)x;
            if(sha1_32(pack) == -35132000) {
                break;
            }
        }
        // Three candidates, -72 to -70. A miss leaves -70.
        for(int x = -72; x < -69; x++) {
            pack[1007] = (byte)x;
            if(sha1_32(pack) == -308499089) {
                break;
            }
        }
        for(int x = 84; x < 105; x++) {
            pack[1008] = (byte)x;
            if(sha1_32(pack) == -1229586340) {
                break;
            }
        }
        for(int x = -49; x < -37; x++) {
            pack[1009] = (byte)x;
            if(sha1_32(pack) == 2109200124) {
                break;
            }
        }
        for(int x = 83; x < 94; x++) {
            pack[1010] = (byte)x;
            if(sha1_32(pack) == 1418033573) {
                break;
            }
        }
        for(int x = -86; x < -76; x++) {
            pack[1011] = (byte)x;
            if(sha1_32(pack) == -661866110) {
                break;
            }
        }
        // Four candidates, -50 to -47. The fallback is -47.
        for(int x = -50; x < -46; x++) {
            pack[1012] = (byte)x;
            if(sha1_32(pack) == 508276738) {
                break;
            }
        }
        for(int x = 87; x < 98; x++) {
            pack[1013] = (byte)x;
            if(sha1_32(pack) == 912632700) {
                break;
            }
        }
        for(int x = 22; x < 45; x++) {
            pack[1014] = (byte)x;
            if(sha1_32(pack) == -1106808104) {
                break;
            }
        }
        for(int x = 103; x < 113; x++) {
            pack[1015] = (byte)x;
            if(sha1_32(pack) == -1414326989) {
                break;
            }
        }
        for(int x = 40; x < 51; x++) {
            pack[1016] = (byte)x;
            if(sha1_32(pack) == 2075970825) {
                break;
            }
        }
        for(int x = -125; x < -117; x++) {
            pack[1017] = (byte)x;
            if(sha1_32(pack) == -631932676) {
                break;
            }
        }
        for(int x = -101; x < -84; x++) {
            pack[1018] = (byte)x;
            if(sha1_32(pack) == 957688264) {
                break;
            }
        }
        for(int x = -49; x < -37; x++) {
            pack[1019] = (byte)x;
            if(sha1_32(pack) == -1556247874) {
                break;
            }
        }
        for(int x = 90; x < 114; x++) {
            pack[1020] = (byte)x;
            if(sha1_32(pack) == 867387373) {
                break;
            }
        }
        for(int x = 80; x < 88; x++) {
            pack[1021] = (byte)x;
            if(sha1_32(pack) == 1499485466) {
                break;
            }
        }
        for(int x = 48; x < 67; x++) {
            pack[1022] = (byte)x;
            if(sha1_32(pack) == 1184802042) {
                break;
            }
        }
        for(int x = -65; x < -45; x++) {
            pack[1023] = (byte)x;
            if(sha1_32(pack) == 1938021158) {
                break;
            }
        }
        // Ten candidates, 53 to 62. The position has no special role; the procedure is unchanged.
        for(int x = 53; x < 63; x++) {
            pack[1024] = (byte)x;
            if(sha1_32(pack) == 1586819918) {
                break;
            }
        }
        for(int x = -58; x < -35; x++) {
            pack[1025] = (byte)x;
            if(sha1_32(pack) == -951589013) {
                break;
            }
        }
        for(int x = -16; x < -9; x++) {
            pack[1026] = (byte)x;
            if(sha1_32(pack) == 649100917) {
                break;
            }
        }
        for(int x = -32; x < -18; x++) {
            pack[1027] = (byte)x;
            if(sha1_32(pack) == 1309612859) {
                break;
            }
        }
        for(int x = -43; x < -22; x++) {
            pack[1028] = (byte)x;
            if(sha1_32(pack) == -1142363536) {
                break;
            }
        }
        for(int x = -114; x < -103; x++) {
            pack[1029] = (byte)x;
            if(sha1_32(pack) == -1472329322) {
                break;
            }
        }
        for(int x = -19; x < -7; x++) {
            pack[1030] = (byte)x;
            if(sha1_32(pack) == 291875893) {
                break;
            }
        }
        for(int x = 10; x < 20; x++) {
            pack[1031] = (byte)x;
            if(sha1_32(pack) == -48106933) {
                break;
            }
        }
        for(int x = 76; x < 92; x++) {
            pack[1032] = (byte)x;
            if(sha1_32(pack) == 1756300869) {
                break;
            }
        }
        for(int x = 67; x < 82; x++) {
            pack[1033] = (byte)x;
            if(sha1_32(pack) == -298325498) {
                break;
            }
        }
        for(int x = 12; x < 21; x++) {
            pack[1034] = (byte)x;
            if(sha1_32(pack) == -1964859150) {
                break;
            }
        }
        for(int x = -45; x < -16; x++) {
            pack[1035] = (byte)x;
            if(sha1_32(pack) == -1728203745) {
                break;
            }
        }
        for(int x = 87; x < 98; x++) {
            pack[1036] = (byte)x;
            if(sha1_32(pack) == -1128778396) {
                break;
            }
        }
        for(int x = 70; x < 85; x++) {
            pack[1037] = (byte)x;
            if(sha1_32(pack) == -445567834) {
                break;
            }
        }
        for(int x = -81; x < -67; x++) {
            pack[1038] = (byte)x;
            if(sha1_32(pack) == -719506218) {
                break;
            }
        }
        for(int x = -118; x < -108; x++) {
            pack[1039] = (byte)x;
            if(sha1_32(pack) == 1866174232) {
                break;
            }
        }
        for(int x = -9; x < 1; x++) {
            pack[1040] = (byte)x;
            if(sha1_32(pack) == 254658052) {
                break;
            }
        }
        for(int x = 72; x < 98; x++) {
            pack[1041] = (byte)x;
            if(sha1_32(pack) == 1099194289) {
                break;
            }
        }
        for(int x = 78; x < 95; x++) {
            pack[1042] = (byte)x;
            if(sha1_32(pack) == 1885300190) {
                break;
            }
        }
        for(int x = 62; x < 78; x++) {
            pack[1043] = (byte)x;
            if(sha1_32(pack) == 1780947199) {
                break;
            }
        }
        for(int x = 66; x < 71; x++) {
            pack[1044] = (byte)x;
            if(sha1_32(pack) == -1432750984) {
                break;
            }
        }
        for(int x = -104; x < -88; x++) {
            pack[1045] = (byte)x;
            if(sha1_32(pack) == -368189453) {
                break;
            }
        }
        for(int x = -30; x < -7; x++) {
            pack[1046] = (byte)x;
            if(sha1_32(pack) == 1632037700) {
                break;
            }
        }
        for(int x = 57; x < 80; x++) {
            pack[1047] = (byte)x;
            if(sha1_32(pack) == -1067796123) {
                break;
            }
        }
        for(int x = 63; x < 77; x++) {
            pack[1048] = (byte)x;
            if(sha1_32(pack) == -162159545) {
                break;
            }
        }
        for(int x = 28; x < 43; x++) {
            pack[1049] = (byte)x;
            if(sha1_32(pack) == -1726320779) {
                break;
            }
        }
        for(int x = 102; x < 110; x++) {
            pack[1050] = (byte)x;
            if(sha1_32(pack) == 1443798799) {
                break;
            }
        }
        for(int x = 43; x < 63; x++) {
            pack[1051] = (byte)x;
            if(sha1_32(pack) == -152564927) {
                break;
            }
        }
        for(int x = -62; x < -53; x++) {
            pack[1052] = (byte)x;
            if(sha1_32(pack) == 414343354) {
                break;
            }
        }
        // Starts at 0, already the slot's value. The first trial repeats the final digest of
        // pack[1052]'s loop.
        for(int x = 0; x < 14; x++) {
            pack[1053] = (byte)x;
            if(sha1_32(pack) == 1300435094) {
                break;
            }
        }
        for(int x = 48; x < 64; x++) {
            pack[1054] = (byte)x;
            if(sha1_32(pack) == -850483848) {
                break;
            }
        }
        for(int x = -85; x < -61; x++) {
            pack[1055] = (byte)x;
            if(sha1_32(pack) == 17737610) {
                break;
            }
        }
        for(int x = -23; x < 6; x++) {
            pack[1056] = (byte)x;
            if(sha1_32(pack) == -127199866) {
                break;
            }
        }
        for(int x = -112; x < -90; x++) {
            pack[1057] = (byte)x;
            if(sha1_32(pack) == -188293858) {
                break;
            }
        }
        for(int x = -48; x < -30; x++) {
            pack[1058] = (byte)x;
            if(sha1_32(pack) == -1302845011) {
                break;
            }
        }
        for(int x = 66; x < 82; x++) {
            pack[1059] = (byte)x;
            if(sha1_32(pack) == 127351300) {
                break;
            }
        }
        for(int x = 103; x < 126; x++) {
            pack[1060] = (byte)x;
            if(sha1_32(pack) == -460236251) {
                break;
            }
        }
        for(int x = 13; x < 37; x++) {
            pack[1061] = (byte)x;
            if(sha1_32(pack) == 2000006635) {
                break;
            }
        }
        for(int x = 12; x < 35; x++) {
            pack[1062] = (byte)x;
            if(sha1_32(pack) == -40337409) {
                break;
            }
        }
        for(int x = -121; x < -109; x++) {
            pack[1063] = (byte)x;
            if(sha1_32(pack) == -519148650) {
                break;
            }
        }
        for(int x = 9; x < 38; x++) {
            pack[1064] = (byte)x;
            if(sha1_32(pack) == 531248071) {
                break;
            }
        }
        for(int x = 24; x < 34; x++) {
            pack[1065] = (byte)x;
            if(sha1_32(pack) == 1731499472) {
                break;
            }
        }
        for(int x = -88; x < -71; x++) {
            pack[1066] = (byte)x;
            if(sha1_32(pack) == 971625264) {
                break;
            }
        }
        for(int x = 104; x < 111; x++) {
            pack[1067] = (byte)x;
            if(sha1_32(pack) == 690766132) {
                break;
            }
        }
        for(int x = -38; x < -22; x++) {
            pack[1068] = (byte)x;
            if(sha1_32(pack) == -84784900) {
                break;
            }
        }
        for(int x = -126; x < -110; x++) {
            pack[1069] = (byte)x;
            if(sha1_32(pack) == -1065687132) {
                break;
            }
        }
        for(int x = -94; x < -80; x++) {
            pack[1070] = (byte)x;
            if(sha1_32(pack) == 1852650445) {
                break;
            }
        }
        for(int x = -20; x < -6; x++) {
            pack[1071] = (byte)x;
            if(sha1_32(pack) == 551645442) {
                break;
            }
        }
        for(int x = -9; x < 17; x++) {
            pack[1072] = (byte)x;
            if(sha1_32(pack) == 868686888) {
                break;
            }
        }
        for(int x = 59; x < 78; x++) {
            pack[1073] = (byte)x;
            if(sha1_32(pack) == 823224279) {
                break;
            }
        }
        for(int x = -19; x < -6; x++) {
            pack[1074] = (byte)x;
            if(sha1_32(pack) == -1995876483) {
                break;
            }
        }
        for(int x = 44; x < 58; x++) {
            pack[1075] = (byte)x;
            if(sha1_32(pack) == 458751522) {
                break;
            }
        }
        for(int x = 52; x < 72; x++) {
            pack[1076] = (byte)x;
            if(sha1_32(pack) == -877114306) {
                break;
            }
        }
        for(int x = -1; x < 18; x++) {
            pack[1077] = (byte)x;
            if(sha1_32(pack) == -1342445175) {
                break;
            }
        }
        for(int x = -13; x < -3; x++) {
            pack[1078] = (byte)x;
            if(sha1_32(pack) == -1723513459) {
                break;
            }
        }
        for(int x = 6; x < 18; x++) {
            pack[1079] = (byte)x;
            if(sha1_32(pack) == 1107288044) {
                break;
            }
        }
        // Eight candidates, -4 to 3. The fifth trial, x = 0, repeats the final digest of
        // pack[1079]'s loop.
        for(int x = -4; x < 4; x++) {
            pack[1080] = (byte)x;
            if(sha1_32(pack) == 2061190219) {
                break;
            }
        }
        for(int x = -102; x < -97; x++) {
            pack[1081] = (byte)x;
            if(sha1_32(pack) == 2018252799) {
                break;
            }
        }
        for(int x = -91; x < -71; x++) {
            pack[1082] = (byte)x;
            if(sha1_32(pack) == 1486442982) {
                break;
            }
        }
        for(int x = -89; x < -61; x++) {
            pack[1083] = (byte)x;
            if(sha1_32(pack) == 2092717581) {
                break;
            }
        }
        for(int x = 118; x < 128; x++) {
            pack[1084] = (byte)x;
            if(sha1_32(pack) == -951420644) {
                break;
            }
        }
        for(int x = 83; x < 99; x++) {
            pack[1085] = (byte)x;
            if(sha1_32(pack) == 1562568316) {
                break;
            }
        }
        for(int x = -54; x < -38; x++) {
            pack[1086] = (byte)x;
            if(sha1_32(pack) == 1217054450) {
                break;
            }
        }
        for(int x = -11; x < 8; x++) {
            pack[1087] = (byte)x;
            if(sha1_32(pack) == 241633192) {
                break;
            }
        }
        for(int x = 1; x < 22; x++) {
            pack[1088] = (byte)x;
            if(sha1_32(pack) == 605001460) {
                break;
            }
        }
        for(int x = -9; x < 12; x++) {
            pack[1089] = (byte)x;
            if(sha1_32(pack) == 2101141900) {
                break;
            }
        }
        // Two candidates, 95 and 96. A miss leaves 96.
        for(int x = 95; x < 97; x++) {
            pack[1090] = (byte)x;
            if(sha1_32(pack) == -2130897391) {
                break;
            }
        }
        for(int x = -27; x < -7; x++) {
            pack[1091] = (byte)x;
            if(sha1_32(pack) == 585315827) {
                break;
            }
        }
        for(int x = 74; x < 86; x++) {
            pack[1092] = (byte)x;
            if(sha1_32(pack) == 1020192241) {
                break;
            }
        }
        for(int x = 107; x < 121; x++) {
            pack[1093] = (byte)x;
            if(sha1_32(pack) == -1713428757) {
                break;
            }
        }
        for(int x = 107; x < 122; x++) {
            pack[1094] = (byte)x;
            if(sha1_32(pack) == -1242695132) {
                break;
            }
        }
        for(int x = -106; x < -85; x++) {
            pack[1095] = (byte)x;
            if(sha1_32(pack) == 2004067305) {
                break;
            }
        }
        for(int x = 84; x < 108; x++) {
            pack[1096] = (byte)x;
            if(sha1_32(pack) == -1977392144) {
                break;
            }
        }
        for(int x = 39; x < 57; x++) {
            pack[1097] = (byte)x;
            if(sha1_32(pack) == -1610498996) {
                break;
            }
        }
        for(int x = -116; x < -105; x++) {
            pack[1098] = (byte)x;
            if(sha1_32(pack) == 318466015) {
                break;
            }
        }
        for(int x = 8; x < 25; x++) {
            pack[1099] = (byte)x;
            if(sha1_32(pack) == 579651696) {
                break;
            }
        }
        // Sixteen candidates, 112 to 127. The tail of zeros has shrunk to 139 bytes.
        for(int x = 112; x < 128; x++) {
            pack[1100] = (byte)x;
            if(sha1_32(pack) == 339608538) {
                break;
            }
        }
        for(int x = -10; x < -1; x++) {
            pack[1101] = (byte)x;
            if(sha1_32(pack) == -1311795397) {
                break;
            }
        }
        for(int x = -77; x < -60; x++) {
            pack[1102] = (byte)x;
            if(sha1_32(pack) == -791757713) {
                break;
            }
        }
        for(int x = -56; x < -48; x++) {
            pack[1103] = (byte)x;
            if(sha1_32(pack) == 767048745) {
                break;
            }
        }
        for(int x = 105; x < 121; x++) {
            pack[1104] = (byte)x;
            if(sha1_32(pack) == -433598895) {
                break;
            }
        }
        for(int x = -89; x < -71; x++) {
            pack[1105] = (byte)x;
            if(sha1_32(pack) == -1334128395) {
                break;
            }
        }
        for(int x = 2; x < 33; x++) {
            pack[1106] = (byte)x;
            if(sha1_32(pack) == 1479565627) {
                break;
            }
        }
        for(int x = -63; x < -47; x++) {
            pack[1107] = (byte)x;
            if(sha1_32(pack) == 1595496529) {
                break;
            }
        }
        for(int x = -116; x < -106; x++) {
            pack[1108] = (byte)x;
            if(sha1_32(pack) == -149350793) {
                break;
            }
        }
        for(int x = 4; x < 15; x++) {
            pack[1109] = (byte)x;
            if(sha1_32(pack) == 597727709) {
                break;
            }
        }
        for(int x = -20; x < 8; x++) {
            pack[1110] = (byte)x;
            if(sha1_32(pack) == 419160747) {
                break;
            }
        }
        for(int x = -59; x < -34; x++) {
            pack[1111] = (byte)x;
            if(sha1_32(pack) == 1417073682) {
                break;
            }
        }
        for(int x = 35; x < 55; x++) {
            pack[1112] = (byte)x;
            if(sha1_32(pack) == -1848887557) {
                break;
            }
        }
        for(int x = 44; x < 59; x++) {
            pack[1113] = (byte)x;
            if(sha1_32(pack) == -1619960598) {
                break;
            }
        }
        for(int x = 83; x < 107; x++) {
            pack[1114] = (byte)x;
            if(sha1_32(pack) == 88052010) {
                break;
            }
        }
        for(int x = -10; x < 2; x++) {
            pack[1115] = (byte)x;
            if(sha1_32(pack) == -394626650) {
                break;
            }
        }
        for(int x = -17; x < 7; x++) {
            pack[1116] = (byte)x;
            if(sha1_32(pack) == 1217204494) {
                break;
            }
        }
        for(int x = -7; x < 15; x++) {
            pack[1117] = (byte)x;
            if(sha1_32(pack) == -1792157454) {
                break;
            }
        }
        for(int x = -24; x < -3; x++) {
            pack[1118] = (byte)x;
            if(sha1_32(pack) == -186065922) {
                break;
            }
        }
        for(int x = 91; x < 113; x++) {
            pack[1119] = (byte)x;
            if(sha1_32(pack) == 816311334) {
                break;
            }
        }
        for(int x = -79; x < -63; x++) {
            pack[1120] = (byte)x;
            if(sha1_32(pack) == -1471730087) {
                break;
            }
        }
        for(int x = -102; x < -89; x++) {
            pack[1121] = (byte)x;
            if(sha1_32(pack) == -420141401) {
                break;
            }
        }
        for(int x = 82; x < 98; x++) {
            pack[1122] = (byte)x;
            if(sha1_32(pack) == -57726511) {
                break;
            }
        }
        for(int x = 42; x < 64; x++) {
            pack[1123] = (byte)x;
            if(sha1_32(pack) == 1552288199) {
                break;
            }
        }
        for(int x = 95; x < 112; x++) {
            pack[1124] = (byte)x;
            if(sha1_32(pack) == 547560784) {
                break;
            }
        }
        for(int x = -66; x < -54; x++) {
            pack[1125] = (byte)x;
            if(sha1_32(pack) == 269821813) {
                break;
            }
        }
        for(int x = -8; x < 1; x++) {
            pack[1126] = (byte)x;
            if(sha1_32(pack) == 244591012) {
                break;
            }
        }
        for(int x = 24; x < 36; x++) {
            pack[1127] = (byte)x;
            if(sha1_32(pack) == -59887112) {
                break;
            }
        }
        for(int x = 48; x < 63; x++) {
            pack[1128] = (byte)x;
            if(sha1_32(pack) == -1224771443) {
                break;
            }
        }
        for(int x = 13; x < 25; x++) {
            pack[1129] = (byte)x;
            if(sha1_32(pack) == 876519745) {
                break;
            }
        }
        for(int x = 109; x < 128; x++) {
            pack[1130] = (byte)x;
            if(sha1_32(pack) == -1544519577) {
                break;
            }
        }
        for(int x = -102; x < -83; x++) {
            pack[1131] = (byte)x;
            if(sha1_32(pack) == -808784613) {
                break;
            }
        }
        for(int x = -77; x < -60; x++) {
            pack[1132] = (byte)x;
            if(sha1_32(pack) == -210838629) {
                break;
            }
        }
        for(int x = -60; x < -39; x++) {
            pack[1133] = (byte)x;
            if(sha1_32(pack) == 776090676) {
                break;
            }
        }
        for(int x = 39; x < 54; x++) {
            pack[1134] = (byte)x;
            if(sha1_32(pack) == -1101522171) {
                break;
            }
        }
        for(int x = -52; x < -43; x++) {
            pack[1135] = (byte)x;
            if(sha1_32(pack) == 672736144) {
                break;
            }
        }
        for(int x = -56; x < -42; x++) {
            pack[1136] = (byte)x;
            if(sha1_32(pack) == 1561031115) {
                break;
            }
        }
        // Fifteen candidates, 52 to 66. This is the last search before pack[1138] is assigned
        // directly, so its digests still see that slot as 0.
        for(int x = 52; x < 67; x++) {
            pack[1137] = (byte)x;
            if(sha1_32(pack) == -61621414) {
                break;
            }
        }
        // Set directly, not searched. It has to land between pack[1137]'s loop and pack[1139]'s,
        // because the former's constant assumes 0 here and the latter's assumes -90.
        pack[1138] = (byte)-90;
        sha1_32(pack);
        // Fourteen candidates, -40 to -27. The hashed input includes pack[1138] as -90, which is
        // why the direct assignment must come first.
        for(int x = -40; x < -26; x++) {
            pack[1139] = (byte)x;
            if(sha1_32(pack) == 794135) {
                break;
            }
        }
        for(int x = 36; x < 62; x++) {
            pack[1140] = (byte)x;
            if(sha1_32(pack) == 63514105) {
                break;
            }
        }
        for(int x = -30; x < -14; x++) {
            pack[1141] = (byte)x;
            if(sha1_32(pack) == -1459532313) {
                break;
            }
        }
        for(int x = -78; x < -69; x++) {
            pack[1142] = (byte)x;
            if(sha1_32(pack) == -1582508567) {
                break;
            }
        }
        for(int x = -74; x < -56; x++) {
            pack[1143] = (byte)x;
            if(sha1_32(pack) == 1477996081) {
                break;
            }
        }
        for(int x = -9; x < 4; x++) {
            pack[1144] = (byte)x;
            if(sha1_32(pack) == -652383937) {
                break;
            }
        }
        for(int x = 112; x < 119; x++) {
            pack[1145] = (byte)x;
            if(sha1_32(pack) == -1238488744) {
                break;
            }
        }
        for(int x = -35; x < -22; x++) {
            pack[1146] = (byte)x;
            if(sha1_32(pack) == -1519061444) {
                break;
            }
        }
        for(int x = 70; x < 85; x++) {
            pack[1147] = (byte)x;
            if(sha1_32(pack) == 216958797) {
                break;
            }
        }
        for(int x = -40; x < -25; x++) {
            pack[1148] = (byte)x;
            if(sha1_32(pack) == -1872716497) {
                break;
            }
        }
        for(int x = 91; x < 114; x++) {
            pack[1149] = (byte)x;
            if(sha1_32(pack) == 1761485966) {
                break;
            }
        }
        for(int x = 6; x < 15; x++) {
            pack[1150] = (byte)x;
            if(sha1_32(pack) == -2044749620) {
                break;
            }
        }
        for(int x = 101; x < 117; x++) {
            pack[1151] = (byte)x;
            if(sha1_32(pack) == 1966647020) {
                break;
            }
        }
        for(int x = -83; x < -72; x++) {
            pack[1152] = (byte)x;
            if(sha1_32(pack) == -2021180365) {
                break;
            }
        }
        for(int x = -58; x < -50; x++) {
            pack[1153] = (byte)x;
            if(sha1_32(pack) == -179245837) {
                break;
            }
        }
        for(int x = 28; x < 36; x++) {
            pack[1154] = (byte)x;
            if(sha1_32(pack) == -1173759753) {
                break;
            }
        }
        for(int x = 111; x < 124; x++) {
            pack[1155] = (byte)x;
            if(sha1_32(pack) == 1483101404) {
                break;
            }
        }
        for(int x = 109; x < 123; x++) {
            pack[1156] = (byte)x;
            if(sha1_32(pack) == 838720711) {
                break;
            }
        }
        for(int x = -15; x < 8; x++) {
            pack[1157] = (byte)x;
            if(sha1_32(pack) == 1957653099) {
                break;
            }
        }
        for(int x = -110; x < -97; x++) {
            pack[1158] = (byte)x;
            if(sha1_32(pack) == 367748950) {
                break;
            }
        }
        for(int x = 46; x < 63; x++) {
            pack[1159] = (byte)x;
            if(sha1_32(pack) == 625638271) {
                break;
            }
        }
        for(int x = -120; x < -98; x++) {
            pack[1160] = (byte)x;
            if(sha1_32(pack) == -914509815) {
                break;
            }
        }
        for(int x = -28; x < -5; x++) {
            pack[1161] = (byte)x;
            if(sha1_32(pack) == 1863123273) {
                break;
            }
        }
        for(int x = 85; x < 93; x++) {
            pack[1162] = (byte)x;
            if(sha1_32(pack) == 1931088502) {
                break;
            }
        }
        for(int x = -59; x < -39; x++) {
            pack[1163] = (byte)x;
            if(sha1_32(pack) == -342598916) {
                break;
            }
        }
        for(int x = 2; x < 22; x++) {
            pack[1164] = (byte)x;
            if(sha1_32(pack) == 731320473) {
                break;
            }
        }
        for(int x = -61; x < -53; x++) {
            pack[1165] = (byte)x;
            if(sha1_32(pack) == 1776775474) {
                break;
            }
        }
        for(int x = 74; x < 88; x++) {
            pack[1166] = (byte)x;
            if(sha1_32(pack) == 59299666) {
                break;
            }
        }
        for(int x = -13; x < -8; x++) {
            pack[1167] = (byte)x;
            if(sha1_32(pack) == 1441957209) {
                break;
            }
        }
        for(int x = -63; x < -57; x++) {
            pack[1168] = (byte)x;
            if(sha1_32(pack) == -190835841) {
                break;
            }
        }
        for(int x = 10; x < 21; x++) {
            pack[1169] = (byte)x;
            if(sha1_32(pack) == -74578211) {
                break;
            }
        }
        // Two candidates, 10 and 11. A miss leaves 11.
        for(int x = 10; x < 12; x++) {
            pack[1170] = (byte)x;
            if(sha1_32(pack) == 1153527995) {
                break;
            }
        }
        for(int x = -104; x < -81; x++) {
            pack[1171] = (byte)x;
            if(sha1_32(pack) == -2014524586) {
                break;
            }
        }
        for(int x = 95; x < 103; x++) {
            pack[1172] = (byte)x;
            if(sha1_32(pack) == -2083368999) {
                break;
            }
        }
        for(int x = -38; x < -33; x++) {
            pack[1173] = (byte)x;
            if(sha1_32(pack) == -664817471) {
                break;
            }
        }
        // Three candidates, 106 to 108.
        for(int x = 106; x < 109; x++) {
            pack[1174] = (byte)x;
            if(sha1_32(pack) == -1074471886) {
                break;
            }
        }
        for(int x = 101; x < 122; x++) {
            pack[1175] = (byte)x;
            if(sha1_32(pack) == -582347843) {
                break;
            }
        }
        for(int x = -90; x < -65; x++) {
            pack[1176] = (byte)x;
            if(sha1_32(pack) == 1324801843) {
                break;
            }
        }
        for(int x = -102; x < -87; x++) {
            pack[1177] = (byte)x;
            if(sha1_32(pack) == -1804355494) {
                break;
            }
        }
        for(int x = 85; x < 109; x++) {
            pack[1178] = (byte)x;
            if(sha1_32(pack) == 2146702311) {
                break;
            }
        }
        for(int x = -51; x < -30; x++) {
            pack[1179] = (byte)x;
            if(sha1_32(pack) == 309638886) {
                break;
            }
        }
        for(int x = 88; x < 102; x++) {
            pack[1180] = (byte)x;
            if(sha1_32(pack) == 1819151764) {
                break;
            }
        }
        for(int x = -49; x < -37; x++) {
            pack[1181] = (byte)x;
            if(sha1_32(pack) == 1204499097) {
                break;
            }
        }
        // Two candidates, -44 and -43. Only 57 zeros remain after this slot.
        for(int x = -44; x < -42; x++) {
            pack[1182] = (byte)x;
            if(sha1_32(pack) == 1485389221) {
                break;
            }
        }
        for(int x = 101; x < 118; x++) {
            pack[1183] = (byte)x;
            if(sha1_32(pack) == 675728350) {
                break;
            }
        }
        for(int x = -113; x < -97; x++) {
            pack[1184] = (byte)x;
            if(sha1_32(pack) == -983312195) {
                break;
            }
        }
        for(int x = -116; x < -108; x++) {
            pack[1185] = (byte)x;
            if(sha1_32(pack) == 659774860) {
                break;
            }
        }
        for(int x = 33; x < 58; x++) {
            pack[1186] = (byte)x;
            if(sha1_32(pack) == 552863969) {
                break;
            }
        }
        for(int x = -4; x < 16; x++) {
            pack[1187] = (byte)x;
            if(sha1_32(pack) == 55909027) {
                break;
            }
        }
        for(int x = -94; x < -77; x++) {
            pack[1188] = (byte)x;
            if(sha1_32(pack) == 244222987) {
                break;
            }
        }
        for(int x = 107; x < 117; x++) {
            pack[1189] = (byte)x;
            if(sha1_32(pack) == 1898673186) {
                break;
            }
        }
        for(int x = 104; x < 128; x++) {
            pack[1190] = (byte)x;
            if(sha1_32(pack) == 2111373225) {
                break;
            }
        }
        for(int x = 24; x < 45; x++) {
            pack[1191] = (byte)x;
            if(sha1_32(pack) == 592302800) {
                break;
            }
        }
        for(int x = -41; x < -23; x++) {
            pack[1192] = (byte)x;
            if(sha1_32(pack) == 489328346) {
                break;
            }
        }
        for(int x = -100; x < -72; x++) {
            pack[1193] = (byte)x;
            if(sha1_32(pack) == -1806639374) {
                break;
            }
        }
        for(int x = -85; x < -73; x++) {
            pack[1194] = (byte)x;
            if(sha1_32(pack) == 2134168798) {
                break;
            }
        }
        for(int x = 91; x < 106; x++) {
            pack[1195] = (byte)x;
            if(sha1_32(pack) == -471752045) {
                break;
            }
        }
        for(int x = 86; x < 114; x++) {
            pack[1196] = (byte)x;
            if(sha1_32(pack) == 570425621) {
                break;
            }
        }
        for(int x = -128; x < -116; x++) {
            pack[1197] = (byte)x;
            if(sha1_32(pack) == -852897765) {
                break;
            }
        }
        for(int x = 67; x < 78; x++) {
            pack[1198] = (byte)x;
            if(sha1_32(pack) == -261912112) {
                break;
            }
        }
        for(int x = -63; x < -52; x++) {
            pack[1199] = (byte)x;
            if(sha1_32(pack) == -797698712) {
                break;
            }
        }
        // Eleven candidates, 32 to 42. Twelve hundred settled bytes lead each digest.
        for(int x = 32; x < 43; x++) {
            pack[1200] = (byte)x;
            if(sha1_32(pack) == 1854464298) {
                break;
            }
        }
        for(int x = -58; x < -50; x++) {
            pack[1201] = (byte)x;
            if(sha1_32(pack) == -1938124122) {
                break;
            }
        }
        for(int x = 108; x < 117; x++) {
            pack[1202] = (byte)x;
            if(sha1_32(pack) == -2003996824) {
                break;
            }
        }
        for(int x = -109; x < -82; x++) {
            pack[1203] = (byte)x;
            if(sha1_32(pack) == -2024196408) {
                break;
            }
        }
        for(int x = 101; x < 123; x++) {
            pack[1204] = (byte)x;
            if(sha1_32(pack) == -938976399) {
                break;
            }
        }
        for(int x = 115; x < 124; x++) {
            pack[1205] = (byte)x;
            if(sha1_32(pack) == -135451609) {
                break;
            }
        }
        for(int x = 70; x < 92; x++) {
            pack[1206] = (byte)x;
            if(sha1_32(pack) == -1651598502) {
                break;
            }
        }
        for(int x = -110; x < -84; x++) {
            pack[1207] = (byte)x;
            if(sha1_32(pack) == 1527633424) {
                break;
            }
        }
        for(int x = -24; x < -1; x++) {
            pack[1208] = (byte)x;
            if(sha1_32(pack) == 2070790207) {
                break;
            }
        }
        for(int x = 44; x < 60; x++) {
            pack[1209] = (byte)x;
            if(sha1_32(pack) == -2033856279) {
                break;
            }
        }
        for(int x = 32; x < 55; x++) {
            pack[1210] = (byte)x;
            if(sha1_32(pack) == -1517878833) {
                break;
            }
        }
        for(int x = 93; x < 112; x++) {
            pack[1211] = (byte)x;
            if(sha1_32(pack) == 491850872) {
                break;
            }
        }
        for(int x = -20; x < -10; x++) {
            pack[1212] = (byte)x;
            if(sha1_32(pack) == 950042020) {
                break;
            }
        }
        for(int x = 71; x < 79; x++) {
            pack[1213] = (byte)x;
            if(sha1_32(pack) == -1492180759) {
                break;
            }
        }
        for(int x = -124; x < -105; x++) {
            pack[1214] = (byte)x;
            if(sha1_32(pack) == -1999376007) {
                break;
            }
        }
        for(int x = 28; x < 54; x++) {
            pack[1215] = (byte)x;
            if(sha1_32(pack) == -962955916) {
                break;
            }
        }
        for(int x = -21; x < -14; x++) {
            pack[1216] = (byte)x;
            if(sha1_32(pack) == 1026458049) {
                break;
            }
        }
        for(int x = -59; x < -37; x++) {
            pack[1217] = (byte)x;
            if(sha1_32(pack) == 186173425) {
                break;
            }
        }
        for(int x = 107; x < 120; x++) {
            pack[1218] = (byte)x;
            if(sha1_32(pack) == 1457478975) {
                break;
            }
        }
        for(int x = 63; x < 92; x++) {
            pack[1219] = (byte)x;
            if(sha1_32(pack) == 1343337807) {
                break;
            }
        }
        for(int x = 88; x < 110; x++) {
            pack[1220] = (byte)x;
            if(sha1_32(pack) == 1827598604) {
                break;
            }
        }
        for(int x = -4; x < 4; x++) {
            pack[1221] = (byte)x;
            if(sha1_32(pack) == -1017782977) {
                break;
            }
        }
        // Thirteen candidates, 102 to 114. The next loop reuses 795657607, so the buffer state
        // that matches here also matches there once pack[1223] is back to 0.
        for(int x = 102; x < 115; x++) {
            pack[1222] = (byte)x;
            if(sha1_32(pack) == 795657607) {
                break;
            }
        }
        // The expected value equals pack[1222]'s. At x = 0, the fifteenth trial, the buffer equals
        // the one that matched there. So after a match at pack[1222], this loop ends at 0 unless a
        // negative candidate matches first.
        for(int x = -14; x < 12; x++) {
            pack[1223] = (byte)x;
            if(sha1_32(pack) == 795657607) {
                break;
            }
        }
        for(int x = 78; x < 88; x++) {
            pack[1224] = (byte)x;
            if(sha1_32(pack) == 1697519844) {
                break;
            }
        }
        for(int x = -126; x < -97; x++) {
            pack[1225] = (byte)x;
            if(sha1_32(pack) == -244381594) {
                break;
            }
        }
        for(int x = 53; x < 74; x++) {
            pack[1226] = (byte)x;
            if(sha1_32(pack) == 518937598) {
                break;
            }
        }
        for(int x = -43; x < -37; x++) {
            pack[1227] = (byte)x;
            if(sha1_32(pack) == -1444923935) {
                break;
            }
        }
        for(int x = 78; x < 96; x++) {
            pack[1228] = (byte)x;
            if(sha1_32(pack) == -306850430) {
                break;
            }
        }
        for(int x = -40; x < -30; x++) {
            pack[1229] = (byte)x;
            if(sha1_32(pack) == 978419116) {
                break;
            }
        }
        for(int x = 11; x < 39; x++) {
            pack[1230] = (byte)x;
            if(sha1_32(pack) == 1795137034) {
                break;
            }
        }
        for(int x = -98; x < -85; x++) {
            pack[1231] = (byte)x;
            if(sha1_32(pack) == 1555702589) {
                break;
            }
        }
        for(int x = 86; x < 100; x++) {
            pack[1232] = (byte)x;
            if(sha1_32(pack) == -1577379518) {
                break;
            }
        }
        for(int x = 38; x < 52; x++) {
            pack[1233] = (byte)x;
            if(sha1_32(pack) == -415500262) {
                break;
            }
        }
        for(int x = 63; x < 82; x++) {
            pack[1234] = (byte)x;
            if(sha1_32(pack) == -2093803735) {
                break;
            }
        }
        for(int x = -1; x < 11; x++) {
            pack[1235] = (byte)x;
            if(sha1_32(pack) == 1025382619) {
                break;
            }
        }
        for(int x = -33; x < -20; x++) {
            pack[1236] = (byte)x;
            if(sha1_32(pack) == -617643357) {
                break;
            }
        }
        for(int x = -72; x < -60; x++) {
            pack[1237] = (byte)x;
            if(sha1_32(pack) == 1088473705) {
                break;
            }
        }
        for(int x = -9; x < 5; x++) {
            pack[1238] = (byte)x;
            if(sha1_32(pack) == 1281258602) {
                break;
            }
        }
        // Ten candidates, -56 to -47, for the final position. Here no zero tail is left: the
        // digest covers the whole finished array.
        for(int x = -56; x < -46; x++) {
            pack[1239] = (byte)x;
            // For this last position, the value compared is the SHA-1 prefix of the array as
            // returned, assuming this loop breaks on a match.
            if(sha1_32(pack) == -1487956182) {
                break;
            }
        }
        // Returns the buffer itself, not a copy. Its contents are whatever each loop left, matched
        // or fallback; A never checks that every search succeeded.
        return pack;
    }

    /**
     * Reduces the SHA-1 digest of the whole array to its first four bytes as a signed int. A
     * compares this against its constants. A digest whose first byte is 0x80 or higher gives a
     * negative result, so negative expected values are ordinary.
     */
    public static int sha1_32(byte[] pack) {
        // Starts at 0 so that any failure inside the try leaves 0 as the result.
        int ret = 0;
        // copy refers to the same array as pack, not a duplicate. MessageDigest.digest only reads
        // its input, so hashing does not change the caller's bytes.
        byte[] copy = pack;
        try {
            // Looks up the algorithm by the name "SHA1" and obtains a fresh MessageDigest on every
            // call. No digest state is shared between A's many calls, and none needs resetting. An
            // unknown name makes getInstance throw, which the catch below turns into 0.
            MessageDigest md = MessageDigest.getInstance("SHA1");
            // digest(copy) hashes the full length of the array, 1240 bytes when called from A, and
            // returns the 20-byte SHA-1 result. Only its first four bytes are used.
            byte[] msg = md.digest(copy);

            // Packs msg[0] to msg[3] big-endian: bytes 0x12, 0x34, 0x56, 0x78 give 0x12345678,
            // which is 305419896. The & 0xFF masks undo sign extension. Unmasked, (byte)0xFF
            // widens to -1, and -1 << 16 is 0xFFFF0000, which would overwrite the top byte in the
            // OR.
            ret = (((int)msg[0] & 0xFF) << 24) | (((int)msg[1] & 0xFF) << 16) | (((int)msg[2] & 0xFF) << 8) | (((int)msg[3] & 0xFF) << 0);

        }catch(Exception e){
            // Any exception yields 0, so a caller cannot tell a failed digest from a real prefix
            // of 0. In A, a failure makes each loop whose expected value is not 0 run to its end
            // and leave its last candidate.
            ret=0;
        }
        return ret;
    }
}

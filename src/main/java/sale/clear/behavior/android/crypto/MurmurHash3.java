/*
 * Hashes bytes in three phases. Each 16-byte block is read as two little-endian longs and mixed
 * into h1 and h2. The 1 to 15 leftover bytes are packed into k1 and k2 and mixed once. A finalizer
 * then folds in the length and avalanches both halves. All arithmetic relies on Java's wrapping
 * 64-bit overflow.
 */
package sale.clear.behavior.android.crypto;

import java.nio.charset.StandardCharsets;

/**
 * MurmurHash3, x64 128-bit variant.
 */
public final class MurmurHash3 {

    private static final long C1 = 0x87c37b91114253d5L;
    private static final long C2 = 0x4cf5ad432745937fL;

    /**
     * Hashes the UTF-8 bytes of the text with seed 31 and returns both 64-bit halves as 32 hex
     * digits.
     */
    public static String hash128x64Seed31(String text) {
        long[] hash = hash128x64(text.getBytes(StandardCharsets.UTF_8), 31);
        // %016x prints each long as 16 hex digits, with negative values in two's complement, so
        // the result is always 32 characters.
        return String.format("%016x%016x", hash[0], hash[1]);
    }

    private static long[] hash128x64(byte[] data, int seed) {
        // Masking keeps the seed unsigned, so a negative int seed does not fill the high 32 bits
        // with ones.
        long h1 = seed & 0xffffffffL;
        long h2 = h1;
        int length = data.length;
        // Shifting right by 4 counts whole 16-byte blocks: 20 bytes give 1 block and 4 tail bytes.
        int blocks = length >> 4;

        for (int i = 0; i < blocks; i++) {
            int index = i << 4;
            long k1 = getLittleEndianLong(data, index);
            long k2 = getLittleEndianLong(data, index + 8);

            h1 ^= mixK1(k1);
            h1 = Long.rotateLeft(h1, 27);
            h1 += h2;
            h1 = h1 * 5 + 0x52dce729;

            h2 ^= mixK2(k2);
            h2 = Long.rotateLeft(h2, 31);
            h2 += h1;
            h2 = h2 * 5 + 0x38495ab5;
        }

        long k1 = 0;
        long k2 = 0;
        int index = blocks << 4;
        // The cases fall through with no break. A 4-byte tail enters at case 4 and runs down to
        // case 1, filling the low four bytes of k1. Tail bytes 8 and above go into k2, which is
        // mixed only when the tail has at least 9 bytes.
        switch (length - index) {
            case 15: k2 ^= (data[index + 14] & 0xffL) << 48;
            case 14: k2 ^= (data[index + 13] & 0xffL) << 40;
            case 13: k2 ^= (data[index + 12] & 0xffL) << 32;
            case 12: k2 ^= (data[index + 11] & 0xffL) << 24;
            case 11: k2 ^= (data[index + 10] & 0xffL) << 16;
            case 10: k2 ^= (data[index + 9] & 0xffL) << 8;
            case 9:
                k2 ^= data[index + 8] & 0xffL;
                h2 ^= mixK2(k2);
            case 8: k1 ^= (data[index + 7] & 0xffL) << 56;
            case 7: k1 ^= (data[index + 6] & 0xffL) << 48;
            case 6: k1 ^= (data[index + 5] & 0xffL) << 40;
            case 5: k1 ^= (data[index + 4] & 0xffL) << 32;
            case 4: k1 ^= (data[index + 3] & 0xffL) << 24;
            case 3: k1 ^= (data[index + 2] & 0xffL) << 16;
            case 2: k1 ^= (data[index + 1] & 0xffL) << 8;
            case 1:
                k1 ^= data[index] & 0xffL;
                h1 ^= mixK1(k1);
        }

        // Folding in the length makes inputs that differ only by trailing zero bytes hash
        // differently, because zero tail bytes mix to nothing.
        h1 ^= length;
        h2 ^= length;
        h1 += h2;
        h2 += h1;
        h1 = fmix64(h1);
        h2 = fmix64(h2);
        h1 += h2;
        h2 += h1;

        return new long[]{h1, h2};
    }

    private static long getLittleEndianLong(byte[] data, int index) {
        long result = 0;
        for (int i = 7; i >= 0; i--) {
            // Builds from the highest byte down, so data[index] ends up in the lowest 8 bits.
            result = (result << 8) | (data[index + i] & 0xffL);
        }
        return result;
    }

    private static long mixK1(long k1) {
        k1 *= C1;
        k1 = Long.rotateLeft(k1, 31);
        return k1 * C2;
    }

    private static long mixK2(long k2) {
        k2 *= C2;
        k2 = Long.rotateLeft(k2, 33);
        return k2 * C1;
    }

    private static long fmix64(long k) {
        k ^= k >>> 33;
        k *= 0xff51afd7ed558ccdL;
        k ^= k >>> 33;
        k *= 0xc4ceb9fe1a85ec53L;
        k ^= k >>> 33;
        return k;
    }
}

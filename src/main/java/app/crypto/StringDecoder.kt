/*
 * Turns an encoded byte array and an integer key into a String: decrypt2 runs the bytes through
 * Base64Decoder.decode and then XorStringDecoder.decodeXor, and the other four entry points
 * forward to it unchanged.
 */
package app.crypto

import app.crypto.encoding.Base64Decoder

object StringDecoder {
    @JvmStatic
    fun decrypt2(src: ByteArray, key: Int): String = XorStringDecoder.decodeXor(Base64Decoder.decode(src, 0), key)

    @JvmStatic
    fun decode(src: ByteArray, key: Int): String = decrypt2(src, key)

    @JvmStatic
    fun decrypt(src: ByteArray, key: Int): String = decrypt2(src, key)

    @JvmStatic
    fun getString(src: ByteArray, key: Int): String = decrypt2(src, key)

    @JvmStatic
    fun decodeXor(src: ByteArray, key: Int): String = decrypt2(src, key)
}

package app.crypto

import app.crypto.encoding.Base64Decoder

object StringDecoder {
    @JvmStatic
    fun decrypt2(src: ByteArray, key: Int): String = XorStringDecoder.decodeXor(Base64Decoder.decode(src, 0), key)
}

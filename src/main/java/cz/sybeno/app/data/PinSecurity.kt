/*
 * Derives and checks salted PIN hashes. generateSalt returns 16 random bytes as Base64. hashPin
 * hashes the salt, a fixed tag and the PIN with SHA-256, then re-hashes the result 1000 more
 * times. verifyPin recomputes the hash with the same salt and compares it to the stored value, so
 * a hash can only be checked with the salt string it was made with.
 */
package cz.sybeno.app.data

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Hashování PIN kódu přes opakované SHA-256 se solí.
 */
object PinSecurity {

    private const val ITERATIONS = 1000
    private const val SALT_BYTES = 16

    fun generateSalt(): String {
        val salt = ByteArray(SALT_BYTES)
        SecureRandom().nextBytes(salt)
        return Base64.encodeToString(salt, Base64.NO_WRAP)
    }

    fun hashPin(pin: String, saltBase64: String): String {
        val charset = Charsets.UTF_8
        val digest = MessageDigest.getInstance("SHA-256")
        var input = digest.digest("$saltBase64:sybeno_v1:$pin".toByteArray(charset))
        for (i in 0 until ITERATIONS) {
            digest.reset()
            // Each round hashes the salt bytes followed by the previous 32-byte digest, so one
            // call makes 1001 SHA-256 passes.
            input = digest.digest(saltBase64.toByteArray(charset) + input)
        }
        return Base64.encodeToString(input, Base64.NO_WRAP)
    }

    fun verifyPin(pin: String, saltBase64: String, expectedHash: String): Boolean {
        val computed = hashPin(pin, saltBase64)
        return MessageDigest.isEqual(
            computed.toByteArray(Charsets.UTF_8),
            expectedHash.toByteArray(Charsets.UTF_8)
        )
    }
}

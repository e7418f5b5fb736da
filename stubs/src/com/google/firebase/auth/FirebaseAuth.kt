/*
 * Stand-in for Firebase Auth's phone sign-in (not served here): the members the app calls.
 * PhoneAuthProvider sends no SMS: it makes a 6-digit code, logs it under the tag "FirebaseAuth"
 * and reports it as sent. Signing in with that code succeeds; any other code fails with
 * FirebaseAuthInvalidCredentialsException. The signed-in user's ID token names the phone number.
 */
package com.google.firebase.auth

import android.app.Activity
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.TimeUnit

open class FirebaseAuthException(code: String, message: String) : FirebaseException(message) {
    val errorCode = code
}

class FirebaseAuthInvalidCredentialsException(code: String, message: String) : FirebaseAuthException(code, message)

class GetTokenResult(val token: String?)

/**
 * getIdToken ignores forceRefresh and gives a plain string, not the signed JWT that the real SDK
 * returns.
 */
class FirebaseUser internal constructor(val uid: String, val phoneNumber: String) {
    // The token a backend reads the signed-in phone number from
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> =
        Tasks.forResult(GetTokenResult(FirebaseAuth.ID_TOKEN_PREFIX + phoneNumber))
}

class AuthResult internal constructor(val user: FirebaseUser)

class PhoneAuthCredential internal constructor(val verificationId: String, val smsCode: String?)

class FirebaseAuth private constructor() {

    /**
     * Held only in memory: unlike the real SDK, the sign-in is lost when the process ends.
     */
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: PhoneAuthCredential): Task<AuthResult> {
        val sent = PhoneAuthProvider.sent[credential.verificationId]
        if (sent == null || sent.second != credential.smsCode) {
            return Tasks.forException(
                FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE", "The verification code is invalid.")
            )
        }
        // The uid is derived from the phone number, whereas the real service assigns its own.
        val user = FirebaseUser(UUID.nameUUIDFromBytes(sent.first.toByteArray()).toString(), sent.first)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        const val ID_TOKEN_PREFIX = "phone-id-token:"
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

class PhoneAuthProvider private constructor() {

    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)
        abstract fun onVerificationFailed(e: FirebaseException)
        open fun onCodeSent(verificationId: String, token: ForceResendingToken) {}
    }

    class ForceResendingToken internal constructor()

    /**
     * Ignores timeout and forceResendingToken and never calls onVerificationCompleted, whereas the
     * real SDK can verify instantly or auto-retrieve the code.
     */
    fun verifyPhoneNumber(
        phoneNumber: String, timeout: Long, unit: TimeUnit, activity: Activity,
        callbacks: OnVerificationStateChangedCallbacks, forceResendingToken: ForceResendingToken? = null
    ) {
        if (!phoneNumber.matches(Regex("\\+[1-9]\\d{6,14}"))) {
            activity.runOnUiThread {
                callbacks.onVerificationFailed(
                    FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect.")
                )
            }
            return
        }
        val verificationId = UUID.randomUUID().toString()
        val code = String.format("%06d", random.nextInt(1000000))
        sent[verificationId] = phoneNumber to code
        Log.i("FirebaseAuth", "Verification code for $phoneNumber: $code")
        activity.runOnUiThread { callbacks.onCodeSent(verificationId, ForceResendingToken()) }
    }

    companion object {
        internal val sent = HashMap<String, Pair<String, String>>()
        private val random = SecureRandom()
        private val instance = PhoneAuthProvider()

        @JvmStatic
        fun getInstance(): PhoneAuthProvider = instance

        @JvmStatic
        fun getCredential(verificationId: String, smsCode: String): PhoneAuthCredential =
            PhoneAuthCredential(verificationId, smsCode)
    }
}

package com.velsatec.weathers.gdpr.tpms.model

import android.util.Log
import app.crypto2.AesCipher
import com.google.gson.Gson

/**
 * The encrypted data of a TPMS reply, in the same form as [PostJson]. [parseEncryptModel] turns
 * it into [versionModel].
 */
class TPMSEncryModel(val enc: String = "", val key: String = "", val iv: String = "") {

    @Transient
    var versionModel: TPMSVersionModel? = null
        private set

    /** Decrypts [enc] with [key] and [iv] (the zero padding is dropped) and reads the version model. */
    fun parseEncryptModel() {
        try {
            val json = AesCipher.INSTANCE.encryptFromBase64(key, iv, enc).trimEnd('\u0000')
            versionModel = Gson().fromJson(json, TPMSVersionModel::class.java)
        } catch (e: Exception) {
            Log.e("TPMSEncryModel", "parseEncryptModel: ${e.message}")
        }
    }
}

package com.velsatec.weathers.gdpr.tpms.model

import com.velsatec.weathers.app.AppApplication

/**
 * The plain TPMS request: which app asks and for which config keys. It is sent encrypted,
 * inside [PostJson].
 */
class TPMSRequestBean(val packageName: String = "", val keys: List<String> = emptyList()) {
    companion object {
        /** The request for the GDPR privacy-version key of this app. */
        fun create(): TPMSRequestBean = TPMSRequestBean(
            AppApplication.getContext().packageName,
            listOf("com_velsatec_weathers_gdpr_privacy_version")
        )
    }
}

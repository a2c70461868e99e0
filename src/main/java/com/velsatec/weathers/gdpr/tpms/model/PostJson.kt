package com.velsatec.weathers.gdpr.tpms.model

/**
 * The body posted to TPMS: the encrypted request (Base64) with the key and IV it was made with.
 */
class PostJson(val enc: String = "", val key: String = "", val iv: String = "")

package com.velsatec.weathers.gdpr.tpms.model

/** The decrypted TPMS data: one item per requested config key. */
class TPMSVersionModel(val upgradeList: List<TMPSItemModel>? = null) {

    /** One config key and its value. */
    class TMPSItemModel(val name: String = "", val value: String = "")
}

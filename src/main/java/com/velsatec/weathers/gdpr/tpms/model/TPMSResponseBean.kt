package com.velsatec.weathers.gdpr.tpms.model

/** The TPMS reply: a status (200 when good) and the encrypted data. */
class TPMSResponseBean(val status: Int = 0, val data: TPMSEncryModel? = null)

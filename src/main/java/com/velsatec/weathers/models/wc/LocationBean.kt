package com.velsatec.weathers.models.wc

import com.transsion.core.base.INoProguard

/**
 * One place as the backend describes it (inside WcLocationCityBean's "location").
 */
class LocationBean(
    val placeId: String? = null,
    val city: String? = null,
    val locale: Locale? = null,
    val displayName: String? = null,
    val adminDistrict: String? = null,
    val country: String? = null,
    val countryCode: String? = null
) : INoProguard {
    /** Names of the place at smaller levels (locale2: district or town). */
    class Locale(val locale1: String? = null, val locale2: String? = null) : INoProguard
}

/*
 * Holds one user's profile as a plain immutable value, with counts, status codes and text kept as
 * raw Int and String fields.
 */
package com.daldano.video.education.bean.http

/**
 * Every property is non-null; userstatus is typed Any, so it accepts any non-null value. Kotlin
 * generates equals, hashCode and copy over all fields.
 */
data class User(
    val area: String,
    val attestationStatus: Int,
    val bgUrl: String,
    val commentStatus: Int,
    val each: Boolean,
    val fanCount: Int,
    val followCount: Int,
    val headUrl: String,
    val identity: String,
    val meId: String,
    val money: Int,
    val nickname: String,
    val publishStatus: Int,
    val sex: Int,
    val signature: String,
    val tags: String,
    val telnum: String,
    val totalLike: Int,
    val type: Int,
    val userDynamicCount: Int,
    val userId: Int,
    val userPublicCount: Int,
    val userType: Int,
    val userstatus: Any,
    val videoCount: Int,
    val vuserUrl: String
)

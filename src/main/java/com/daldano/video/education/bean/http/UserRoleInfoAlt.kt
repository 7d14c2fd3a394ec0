/*
 * Has the same four properties as UserRoleInfo, but as a separate class its instances never equal
 * a UserRoleInfo.
 */
package com.daldano.video.education.bean.http

data class UserRoleInfoAlt(
    val realName: String,
    val roleType: Any,
    val type: Int,
    val userId: Int
)

/*
 * Holds realName, userId and an Int type; roleType is Any, so its runtime type goes unchecked
 * here.
 */
package com.daldano.video.education.bean.http

data class UserRoleInfo(
    val realName: String,
    val roleType: Any,
    val type: Int,
    val userId: Int
)

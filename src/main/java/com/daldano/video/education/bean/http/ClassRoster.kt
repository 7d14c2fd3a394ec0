/*
 * Pairs a class name with two UserProfile lists, sList and tList; equality compares both lists
 * element by element.
 */
package com.daldano.video.education.bean.http

data class ClassRoster(
    val className: String,
    val sList: List<UserProfile>,
    val tList: List<UserProfile>
)

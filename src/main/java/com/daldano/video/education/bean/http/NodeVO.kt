/*
 * Immutable node record holding a name, sort position and exercise count.
 */
package com.daldano.video.education.bean.http

data class NodeVO(
    val exercisesCount: Int,
    val nodeId: Int,
    val nodeName: String,
    val sort: Int
)

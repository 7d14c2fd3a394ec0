/*
 * Node record with NodeVO's four fields, not marked Serializable.
 */
package com.daldano.video.education.bean.http

data class NodeVOXX(
    val exercisesCount: Int,
    val nodeId: Int,
    val nodeName: String,
    val sort: Int
)

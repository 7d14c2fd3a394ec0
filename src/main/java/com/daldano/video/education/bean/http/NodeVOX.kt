/*
 * Node record with NodeVO's fields, made Serializable for Java object serialization.
 */
package com.daldano.video.education.bean.http

import java.io.Serializable

data class NodeVOX(
    val exercisesCount: Int,
    val nodeId: Int,
    val nodeName: String,
    val sort: Int
) : Serializable

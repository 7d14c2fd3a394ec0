package com.daldano.video.education.bean.http

// The video detail of VideoInfo (10001006), with the fields the players read.

data class Detail(
    val coverUrl: String,
    val videoId: String,
    val height: Int,
    val width: Int
)

package com.daldano.video.education.bean.http

import com.lzy.imagepicker.bean.ImageItem
import java.util.ArrayList

//创建习题信息
 data class EdExercisesX(
     val content: String,
     val createDate: String,
     val difficulty: Int,
     val exercisesId: Int,
     val exercisesName: String,//题目内容
     val grade: Int,
     val price: Any,
     val scope: Int,//范围
     val text_analysis: String,
     val userId: Int,
     val video_analysis: String,
     var imgList: ArrayList<ImageItem> = ArrayList()
 )

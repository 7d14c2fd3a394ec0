/*
 * Holds one exercise as a Serializable record with its text, difficulty, grade, price, analysis,
 * author and node or part details. The secondary constructor builds a light entry that carries
 * only node placement.
 */
package com.daldano.video.education.bean.http

import java.io.Serializable

//Exercises
data class EdExercises(
    val content: String,
    val createDate: String,
    val difficulty: Int,
    val exercisesId: Int,
    val exercisesName: String,//题文
    val grade: Int,
    val price: Int,
    val scope: Int,//范围
    val knowledgePointId: Int,
    val nodeId: Int,
    val status: Int,
    val text_analysis: String,
    val textAnalysis: String,
    val videoAnalysis: String,
    val headUrl: String,
    val nickname: String,
    val userId: Int,
    val video_analysis: String,
    var nodeName: String,
    var partName: String,
    var ponitListResult: List<NodeVOX>
) : Serializable {
    /**
     * Fills only nodeId, nodeName and partName; every other string is blank, every other Int is 0,
     * and ponitListResult is an empty list.
     */
    constructor(    nodeId: Int, nodeName:String, partName:String ) : this(
        "",
        "",
        0,
        0,
        "",
        0,
        0,
        0,
        0,
        nodeId,
        0,
        "",
        "",
        "",
        "","",
        0,
        "",
        nodeName,
        partName,
        emptyList()
    )

}

/*
 * Response holding a status code and message plus two lists: ResultXXXX items as edExercisesList
 * and ResultXXX items as sectionNodeVOList.
 */
package com.daldano.video.education.bean

import com.daldano.video.education.bean.http.ResultXXX
import com.daldano.video.education.bean.http.ResultXXXX

data class SearchExcises(
    val code: Int,
    val edExercisesList: List<ResultXXXX>,
    val msg: String,
    val sectionNodeVOList: List<ResultXXX>
)

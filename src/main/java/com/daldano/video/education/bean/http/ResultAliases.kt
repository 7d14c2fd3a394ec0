package com.daldano.video.education.bean.http

// The result beans named by the responses join the existing beans of the same shape.

/** Class feed entry (10161032): same fields as ClassDynamic. */
typealias ResultXXXXXX = ClassDynamic

/** Homework progress per subject (10161034): same fields as ExerciseProgress. */
typealias ResultXXXXXXX = ExerciseProgress

/** A student's homework answer (10161018): same fields as HomeworkAnswer. */
typealias ResultXXXXXXXX = HomeworkAnswer

/** Class roster with teacher and student lists (10161002): same fields as ClassRoster. */
typealias ResultXXXXX = ClassRoster

/** A class member (teacher or student): same fields as T. */
typealias UserProfile = T

/** A student entry of Result.sList: same fields as T. */
typealias S = T

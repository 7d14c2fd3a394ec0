package com.daldano.video.education

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request

// scratch runner (deleted before the end): runs the ClassJobsTest methods named in env M
class ClassJobsDebugTest {
    @Test
    fun run() {
        for (m in System.getenv("M")!!.split(",")) {
            val r = JUnitCore().run(Request.method(ClassJobsTest::class.java, m))
            println("== $m: " + (if (r.wasSuccessful()) "OK" else "FAILED"))
            r.failures.forEach { println(it.trace) }
        }
    }
}

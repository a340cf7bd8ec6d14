/*
 * Keeps a list of Job objects and an int counter in static fields, with static getters and
 * setters, so all code in the process reads the same values.
 */
package com.dt.app.utils;

import com.dt.app.bean.Job;

import java.util.ArrayList;
import java.util.List;

public class Test {
	public static List<Job> job = new ArrayList<Job>();
	public static int i = 0;

	public static List<Job> getJob() {
		return job;
	}

	public static void setJob(List<Job> job) {
		Test.job = job;
	}

	public static int getI() {
		return i;
	}

	public static void setI(int i) {
		Test.i = i;
	}
	
}

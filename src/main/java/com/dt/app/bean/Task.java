/*
 * Outer holder for TaskChild, a task under an activity with its properties, state, order flag and
 * recruited count.
 */
package com.dt.app.bean;

import java.util.List;

/**
 * 任务
 */
public class Task {
    /**
     * 活动下的一个任务
     */
    public static class TaskChild {
        private int id;
        /**
         * Properties are property-value pairs such as title, brief and image.
         */
        private List<TaskProperty> properties;
        private int state;
        /**
         * Named order; read through isOrder.
         */
        private boolean order;
        private int recruited;

        public int getId() {
            return id;
        }

        public List<TaskProperty> getProperties() {
            return properties;
        }

        public int getState() {
            return state;
        }

        public boolean isOrder() {
            return order;
        }

        public int getRecruited() {
            return recruited;
        }
    }
}

/*
 * Base for pool tasks that renames the running thread to the task's name while execute() runs and
 * restores the old name in finally, even if execute throws; a null or empty name leaves the
 * thread's name as it is.
 */
package com.vivo.httpdns.core;

/**
 * A task of the client's pools, named for its thread.
 */
public abstract class NamedTask implements Runnable {
    protected final String name;
    protected final Object[] params;

    public NamedTask(String name, Object[] params) {
        this.name = name;
        this.params = params;
    }

    /**
     * Does nothing by default; subclasses put their work here, not in run.
     */
    public void execute() {
    }

    @Override
    public void run() {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        if (name != null && !name.isEmpty()) {
            thread.setName(name);
        }
        try {
            execute();
        } finally {
            thread.setName(oldName);
        }
    }
}

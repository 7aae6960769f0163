// Stand-in for the Smaato SOMA SDK's unit of work (outside code): runs its work at once.
package com.smaato.soma;

public abstract class Job<T> {

    protected abstract T process();

    public T execute() {
        return process();
    }
}

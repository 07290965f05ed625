package com.telmezo.data.bus;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus. A queue is identified by the class of its events.
 */
@Singleton
public class EventBus {

    private final Subject<Object> _events = PublishSubject.create().toSerialized();

    @Inject
    public EventBus() {
    }

    public <T> Observable<T> queue(Class<T> queue) {
        return _events.ofType(queue);
    }

    public void post(Object event) {
        _events.onNext(event);
    }
}

/*
 * Contract for a main dispatcher provider: a load priority used to choose among providers, a name,
 * and a create method that receives the list of all factories.
 */
package app.coroutines.dispatch;

import coroutines.MainTaskDispatcher;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public interface MainDispatcherFactory {
    int getLoadPriority();

    MainTaskDispatcher createDispatcher(List list) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    String getName();
}

/*
 * Returns fixed iterators over hard-wired Android coroutine services, one for main dispatcher
 * factories and one for exception handlers, instead of scanning with ServiceLoader. Each call
 * builds new instances and rethrows any construction failure as ServiceConfigurationError.
 */
package unnamed;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;

/**
 * Supplies the coroutine service implementations directly instead of looking them up via ServiceLoader.
 */
public final class ServiceProviders {
    /**
     * Yields exactly one factory per call.
     */
    public static Iterator loadMainDispatcherFactories() {
        try {
            MainDispatcherFactory[] instances = {
                    new AndroidDispatcherFactory()
            };
            // Arrays.asList is fixed-size, so remove on this iterator throws
            // UnsupportedOperationException.
            return Arrays.asList(instances).iterator();
        } catch (Throwable e) {
            // Catching Throwable also wraps Errors from the constructor, such as class loading
            // failures.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    /**
     * Same pattern, yielding exactly one pre-handler.
     */
    public static Iterator loadExceptionHandlers() {
        try {
            CoroutineExceptionHandler[] instances = {
                    new AndroidExceptionPreHandler()
            };
            return Arrays.asList(instances).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}

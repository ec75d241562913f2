/*
 * Tests that each of the two ServiceProviders loaders yields exactly one provider of the expected
 * kotlinx Android type: first the main dispatcher factory, then the exception pre-handler.
 */
package unnamed;

import org.junit.Test;

import java.util.Iterator;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ServiceProvidersTest {
    @Test
    public void eachLoaderYieldsItsOneProvider() {
        Iterator dispatchers = ServiceProviders.loadMainDispatcherFactories();
        // next() is called without checking hasNext(), so an empty iterator fails the test with
        // NoSuchElementException.
        assertTrue(dispatchers.next() instanceof AndroidDispatcherFactory);
        assertFalse(dispatchers.hasNext());
        Iterator handlers = ServiceProviders.loadExceptionHandlers();
        assertTrue(handlers.next() instanceof AndroidExceptionPreHandler);
        assertFalse(handlers.hasNext());
    }
}

// Stand-in for Forge: the event bus, calling the listeners that take the event in registration order.
package net.minecraftforge.eventbus;

import com.google.common.base.Throwables;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.*;

public class EventBus implements IEventBus {
    private final List<Object[]> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        for (Method m : target.getClass().getMethods()) {
            if (m.isAnnotationPresent(SubscribeEvent.class) && m.getParameterCount() == 1) {
                m.setAccessible(true);
                listeners.add(new Object[]{target, m});
            }
        }
    }

    @Override
    public void post(Event event) {
        // Forge also sorts listeners by priority, and its post returns whether the event was
        // cancelled; neither happens here.
        for (Object[] l : listeners) {
            Method m = (Method) l[1];
            try {
                if (m.getParameterTypes()[0].isInstance(event)) m.invoke(l[0], event);
            } catch (ReflectiveOperationException e) {
                Throwables.throwIfUnchecked(e.getCause());
                throw new RuntimeException(e);
            }
        }
    }
}

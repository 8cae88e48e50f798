package app.registry.components;

/** Registry key that ServiceRegistry looks a service up under. */
public interface AdMediator {
}

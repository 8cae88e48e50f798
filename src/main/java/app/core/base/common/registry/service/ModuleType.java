package app.core.base.common.registry.service;

/** Registry key of the service-lookup module. */
public interface ModuleType {
}

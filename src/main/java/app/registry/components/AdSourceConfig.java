package app.registry.components;

/** Registry key of the ad-source configuration that is told when module init has finished. */
public interface AdSourceConfig extends app.registry.config.AdSourceConfig {
}

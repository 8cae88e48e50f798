package app.registry.components;

/** Keeps the month's paid total for the spending cap: records each paid amount, gives the total. */
public interface UsageCounter {
    void recordAmount(int amount);

    int getCount();
}

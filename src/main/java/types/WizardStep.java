package types;

/**
 * The pages of a planner, in their order.
 */
public enum WizardStep {
    Welcome(0),
    Setup(1),
    Done(2);

    public final int value;

    WizardStep(int value) {
        this.value = value;
    }

    // Unknown values give the first page.
    public static WizardStep fromValue(int value) {
        for (WizardStep step : values()) {
            if (step.value == value) return step;
        }
        // Any other value, such as 5 or -1, gives Welcome.
        return Welcome;
    }
}

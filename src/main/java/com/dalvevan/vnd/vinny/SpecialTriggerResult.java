/*
 * Immutable pair of a CascadeBehaviorEnum and a TriggerResult, both fixed at construction and read
 * back through the getters; toString prints both for logging.
 */
package com.dalvevan.vnd.vinny;

import com.dalvevan.api.vnd.CascadeBehaviorEnum;

public class SpecialTriggerResult {

    private final TriggerResult triggerResult;

    private final CascadeBehaviorEnum behavior;

    /**
     * Both arguments are stored as given with no null check, so either getter may return null.
     */
    public SpecialTriggerResult(CascadeBehaviorEnum behavior, TriggerResult triggerResult) {
        this.behavior = behavior;
        this.triggerResult = triggerResult;
    }

    /**
     * @return the triggerResult
     */
    public TriggerResult getTriggerResult() {
        return triggerResult;
    }

    /**
     * @return the behavior
     */
    public CascadeBehaviorEnum getBehavior() {
        return behavior;
    }

    @Override
    public String toString() {
        return "SpecialTriggerResult [triggerResult=" + triggerResult
                + ", behavior=" + behavior + "]";
    }
}

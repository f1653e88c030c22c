// Stand-in for the SDK's feature-flag property type enum (com.posthog.internal.PropertyType).
package flags;

public enum FlagTargetType {
    PERSON, COHORT, FLAG
}

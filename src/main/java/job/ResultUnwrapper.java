/*
 * Turns a stored outcome into a result value: a Failure becomes what ResultKt.createFailure builds
 * from its exception, and anything else passes through unchanged.
 */
package job;

import app.util.OutcomeHolder;
import app.util.ResultKt;

public abstract class ResultUnwrapper {
    public static final Object unwrap(Object obj) {
        if (obj instanceof Failure) {
            OutcomeHolder.ResultCompanion resultCompanion = OutcomeHolder.companion;
            return ResultKt.createFailure(((Failure) obj).exception);
        }
        OutcomeHolder.ResultCompanion resultCompanion2 = OutcomeHolder.companion;
        return obj;
    }
}

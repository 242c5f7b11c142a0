/*
 * Holds a factory summary and a branch summary together, set once by the constructor and read back
 * through getters, so both results travel as one value.
 */
package com.galrolin.gearcityuserinterface.data;

import com.galrolin.gearcitydata.BranchSummaryResult;
import com.galrolin.gearcitydata.FactorySummaryResult;

public class AcquisitionAdvisorData {
    private FactorySummaryResult fsr;
    private BranchSummaryResult bsr;
    public AcquisitionAdvisorData(FactorySummaryResult fsr, BranchSummaryResult bsr) {
        this.fsr = fsr;
        this.bsr = bsr;
    }
    public FactorySummaryResult getFsr() {
        return fsr;
    }
    public BranchSummaryResult getBsr() {
        return bsr;
    }
}

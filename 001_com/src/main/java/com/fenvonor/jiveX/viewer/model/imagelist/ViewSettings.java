/*
 * Holds the filter and sort choices for studies and series and turns them into the predicates and
 * comparators that ViewIndex applies. By default nothing is filtered, studies follow DATE order
 * and series follow NONE order. Only FilterMode.NONE is accepted, and series sorting supports only
 * NONE. Unsupported values raise IllegalStateException when the predicate or comparator is
 * requested, not when the setting is made.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;

import java.util.Comparator;
import java.util.Objects;

public class ViewSettings {

    private final ModeSetting studyFilter;
    private final OrderSetting studySort;
    private final ModeSetting seriesFilter;
    private final OrderSetting seriesSort;

    public ViewSettings(){
        this.studyFilter = new ModeSetting();
        this.studySort = new OrderSetting();

        this.seriesFilter = new ModeSetting();
        this.seriesSort = new OrderSetting();

        getStudyFilter().setMode(FilterMode.NONE);
        getStudySort().setOrder(SortMode.DATE);
        getSeriesFilter().setMode(FilterMode.NONE);
        getSeriesSort().setOrder(SortMode.NONE);
    }

    public ModeSetting getStudyFilter(){
        return this.studyFilter;
    }

    public OrderSetting getStudySort() {
        return this.studySort;
    }

    public ModeSetting getSeriesFilter(){
        return this.seriesFilter;
    }

    public OrderSetting getSeriesSort(){
        return this.seriesSort;
    }

    public boolean acceptsStudy(Study study){
        // Any mode other than NONE, including null, throws, since NONE.equals(null) is false.
        if(FilterMode.NONE.equals(getStudyFilter().getMode())){
            return true;
        } else throw filterModeError(getStudyFilter().getMode());
    }

    public boolean acceptsSeries(Series series){
        if(FilterMode.NONE.equals(getSeriesFilter().getMode())){
            return true;
        } else throw filterModeError(getSeriesFilter().getMode());
    }

    public Comparator<Study> studyComparator(DicomDataModel model){
        switch (getStudySort().getOrder()) {
            case DATETIME:
                // Sorts by newest study date first, and a study without a date sorts after any
                // dated one; for example, a null o1 against a dated o2 returns 1, placing o1
                // later.
                return (o1, o2) -> {
                    if (Objects.isNull(o1.getStudyDate()) && Objects.isNull(o2.getStudyDate())) {
                        return 0;
                    } else if (Objects.isNull(o1.getStudyDate()) && Objects.nonNull(o2.getStudyDate())) {
                        return 1;
                    } else if (Objects.nonNull(o1.getStudyDate()) && Objects.isNull(o2.getStudyDate())){
                        return -1;
                    } else return o2.getStudyDate().compareTo(o1.getStudyDate());
                };
            // DATE and NONE share one order: ascending position in the model. For example,
            // positions 3 and 1 give 2, so the study at position 1 comes first.
            case DATE:
            case NONE:
                return (o1, o2) -> model.getStudyIndex(o1.getStudyInstanceUID()) - model.getStudyIndex(o2.getStudyInstanceUID());
            default:
                throw sortModeError(getStudySort().getOrder());
        }
    }

    public Comparator<Series> seriesComparator(){
        if(SortMode.NONE.equals(getSeriesSort().getOrder())){
            // Each series keeps the position its own study's ordered series list gives it.
            return (o1, o2) -> o1.getStudy().getOrderedSeriesIndex(o1.getSeriesInstanceUID()) - o2.getStudy().getOrderedSeriesIndex(o2.getSeriesInstanceUID());
        } else throw sortModeError(getSeriesSort().getOrder());
    }

    private RuntimeException filterModeError(FilterMode illegal){
        StringBuilder sb = new StringBuilder();
        sb.append("FilterMode is illegal: ");
        sb.append(illegal);
        sb.append(" [expected no filtering]");
        return new IllegalStateException(sb.toString());
    }

    private RuntimeException sortModeError(SortMode illegal){
        StringBuilder sb = new StringBuilder();
        sb.append("SortMode is illegal: ");
        sb.append(illegal);
        sb.append(" [expected no sorting]");
        return new IllegalStateException(sb.toString());
    }
}

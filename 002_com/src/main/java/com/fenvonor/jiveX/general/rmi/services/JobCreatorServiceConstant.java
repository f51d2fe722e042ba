package com.fenvonor.jiveX.general.rmi.services;

/**
 * Holds only attribute key strings; the private constructor blocks instantiation. The values are
 * keys, not settings, so renaming one breaks any lookup that still uses the old key string.
 */
public final class JobCreatorServiceConstant {

	private JobCreatorServiceConstant() {
		super();
	}

	/**
	 * The server of the job processor.
	 */
	public static final String ATTRIBUTE_JOB_PROCESSOR_SERVER = "JobProcessorServer";

	/** The name of the job processor manager. */
	public static final String ATTRIBUTE_JOB_PROCESSOR_NAME = "JobProcessorName";

	/**
	 * Whether jobs are sorted in ascending order.
	 */
	public static final String ATTRIBUTE_SORT_ASCENDING = "SortAscending";

	/**
	 * The delay for job creation.
	 */
	public static final String ATTRIBUTE_JOB_CREATION_DELAY = "JobCreationDelay";

	/**
	 * Defines whether MySQL specific optimizations are used.
	 */
	public static final String ATTRIBUTE_USE_MY_SQL_OPTIMIZATIONS = "UseMySQLOptimizations";

	/**
	 * Defines the server used for dispatching jobs.
	 */
	public static final String ATTRIBUTE_DISPATCH_SERVER = "DispatchServer";

	/**
	 * Maximum number of jobs to be created per run.
	 */
	public static final String ATTRIBUTE_MAX_NUMBER_OF_JOBS = "MaxNumberOfJobs";

	/**
	 * Maximum number of series per job.
	 */
	public static final String ATTRIBUTE_MAX_NUMBER_OF_SERIES = "MaxNumberOfSeries";
}

/*
 * Lists the build host names accepted for a release build and answers whether a given name is one
 * of them. The check is a linear scan over every constant.
 */
package com.fenvonor.tools.util.jar;

public enum ValidBuildServerEnum
{
    HOST_1_0300_010( "1-0300-010" ), HOST_9_RD_BUILD_01( "9-rd-build-01" ),
    HOST_1_0300_014( "1-0300-014" ), HOST_9_RD_BUILD_02( "9-rd-build-02" ),
    HOST_1_0300_015( "1-0300-015" ), HOST_9_RD_BUILD_03( "9-rd-build-03" ),
    HOST_2_0300_001( "2-0300-001" ), HOST_9_BUILD_10( "9-build-10" ),
    HOST_2_0300_002( "2-0300-002" ), HOST_9_BUILD_11( "9-build-11" ),
    HOST_2_0300_003( "2-0300-003" ), HOST_9_BUILD_12( "9-build-12" ),
    HOST_SRV_E_BUILD02( "srv-e-build02" ), HOST_SRV_E_BUILD03( "srv-e-build03" ),
    HOST_SRV_E_BUILD04( "srv-e-build04" );


    private final String buildServer;

    ValidBuildServerEnum( String buildServer )
    {
        this.buildServer = buildServer;
    }

    public String getBuildServer()
    {
        return buildServer;
    }

    /**
     * The match is exact and case-sensitive, and every listed host is lowercase, so callers must
     * lowercase the name first, as ManifestAnalyzer does. A null argument returns false, because
     * String.equals(null) is false.
     */
    public static boolean contains( String buildServer )
    {
        for ( ValidBuildServerEnum server : values() )
        {
            if(server.getBuildServer().equals(buildServer))
            {
                return true;
            }
        }
        return false;
    }
}

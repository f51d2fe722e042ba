package com.fenvonor.jiveX.viewer.components.function.imageregistration.core.validation.whitelist;

public class ModalityWhitelist extends AbstractWhitelist<String> {

    public ModalityWhitelist() {
        whitelistName = "ModalityWhitelist";

        // A whitelist of modality combinations that can be compared.
        addPair("CT", "CT");
        // Mixed pairs such as CT with MR are not listed, so they fail.
        addPair("MR", "MR");
    }

}

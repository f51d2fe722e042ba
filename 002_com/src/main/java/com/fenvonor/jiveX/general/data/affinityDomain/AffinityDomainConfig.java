/*
 * Holds one affinity domain as JAXB binds it from XML: identifying attributes, an optional
 * registry, lists of repositories, sources and image sources, and optional PIX manager and
 * identity provider settings. Field access means unmarshalling fills the fields directly and does
 * not call the setters. The lookup methods search the repository, source and image source lists by
 * name or ID. Each returns the first match or null. Repository and source name lookups ignore
 * case, while ID lookups compare exactly. The repository and source getters create an empty list
 * on first call when none was bound, but the image source list can stay null.
 */
package com.fenvonor.jiveX.general.data.affinityDomain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Model class for an Affinity Domain Configuration.
 */

@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "AffinityDomain")
public class AffinityDomainConfig implements Serializable
{
    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "name", required = true)
    private String name;

    @XmlAttribute(name = "homeCommunityId", required = true)
    private String homeCommunityId;

    @XmlAttribute(name = "valueSetMapping", required = true)
    private String valueSetMapping;

    @XmlAttribute(name = "namespaceID")
    private String namespaceID;

    @XmlAttribute(name = "assigningAuthority")
    private String assigningAuthority;

    @XmlElement(name = "DocumentRegistry")
    private DocumentRegistryConfig registry;

    // Each repeated DocumentRepository element adds one entry. The field stays null when none
    // appear, and getRepositories covers that case.
    @XmlElement(name = "DocumentRepository", required = true)
    private List<DocumentRepoConfig> repositories;

    @XmlElement(name = "DocumentSource", required = true)
    private List<DocumentSourceConfig> sources;

    // Unlike the two lists above, this one has no lazy default, so it stays null when the XML has
    // no ImageSource element.
    @XmlElement(name = "ImageSource")
    private List<ImageSourceConfig> imageSources;

    @XmlElement(name = "PIXManager", required = false)
    private PIXManagerConfig pixManager;

    @XmlAttribute(name = "codeLanguage")
    private String codeLanguage;

    @XmlElement(name = "IdentityProvider")
    private IdentityProviderConfig identityProviderConfig;


    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getHomeCommunityId()
    {
        return homeCommunityId;
    }

    public void setHomeCommunityId(String id)
    {
        this.homeCommunityId = id;
    }

    public String getNamespaceID()
    {
        return namespaceID;
    }

    public void setNamespaceID(String namespaceID)
    {
        this.namespaceID = namespaceID;
    }

    public String getAssigningAuthority()
    {
        return assigningAuthority;
    }

    public void setAssigningAuthority(String assigningAuthority)
    {
        this.assigningAuthority = assigningAuthority;
    }

    public DocumentRegistryConfig getRegistry()
    {
        return registry;
    }

    public void setRegistry(DocumentRegistryConfig registry)
    {
        this.registry = registry;
    }

    // Creates and stores an empty list on first access when none was bound. The field itself is
    // returned, so entries a caller adds to the returned list stay in this config.
    public List<DocumentRepoConfig> getRepositories()
    {
        if(repositories == null) {
            repositories = new ArrayList<>();
        }
        return repositories;
    }

    public void setRepositories(List<DocumentRepoConfig> repositories)
    {
        this.repositories = repositories;
    }

    public List<DocumentSourceConfig> getSources()
    {
        if (sources == null) {
            sources = new ArrayList<>();
        }
        return sources;
    }

    public void setSources(List<DocumentSourceConfig> sources)
    {
        this.sources = sources;
    }

    // Returns the field as is, which may be null; the image source lookups below check for that.
    public List<ImageSourceConfig> getImageSources() {
        return imageSources;
    }

    public void setImageSources(List<ImageSourceConfig> imageSources) {
        this.imageSources = imageSources;
    }

    public PIXManagerConfig getPixManager() {
        return pixManager;
    }

    public void setPixManager(PIXManagerConfig pixManager) {
        this.pixManager = pixManager;
    }

    public IdentityProviderConfig getIdentityProviderConfig() {
        return identityProviderConfig;
    }

    // Writes the same field that getIdentityProviderConfig reads; XML binding fills it through the
    // field, not through this setter.
    public void setIdentityProvider(IdentityProviderConfig identityProvider) {
        this.identityProviderConfig = identityProvider;
    }

    @Override
    public String toString()
    {
        // Starts with a newline and appends valueSetMapping unlabelled on its own line. A domain
        // with id 1.2, name A and mapping m prints three lines: an empty one, the bracketed part,
        // then m.
        return "\nAffinityDomainConfig [id=\"" + homeCommunityId + "\", name=\"" + name + "\"]\n" + valueSetMapping;
    }

    /**
     * Return the registry if the name matches a registry name,
     * <code>null</code> else.
     */
    public DocumentRegistryConfig checkRegistryName(String name)
    {
        // Matches the registry name exactly and case-sensitively, unlike the repository and source
        // name lookups. With no registry configured the result is null.
        Objects.requireNonNull(name, "Registry name must not be null.");
        return ((getRegistry() != null) && getRegistry().getName().equals(name))? getRegistry(): null;
    }

    /**
     * Return the repository whose name matches the one passed
     */
    public DocumentRepoConfig getRepositoryConfigByName(String name)
    {
        // A null name throws NullPointerException at once instead of returning null.
        Objects.requireNonNull(name, "Repository Name cannot be null.");

        // Compares the name field ignoring case and returns the first repository in list order, so
        // if two repositories differ only in case, the earlier one wins. getRepositories never
        // returns null, so a domain without repositories yields null here.
        return  getRepositories()
                .stream()
                .filter(r -> name.equalsIgnoreCase(r.name))
                .findFirst().orElse(null);

    }

    /**
     * Return the repository whose RepositoryUniqueId matches the one passed
     */
    public DocumentRepoConfig getRepositoryConfigByRepositoryUniqueID(String repositoryUniqueID)
    {
        Objects.requireNonNull(repositoryUniqueID, "Repository Unique ID cannot be null.");

        // Exact comparison; a repository with a null unique ID never matches, because the argument
        // is the receiver of equals.
        return  getRepositories()
                .stream()
                .filter(r -> repositoryUniqueID.equals(r.getRepositoryUniqueId()))
                .findFirst().orElse(null);

    }

    /**
     * Return the RepositoryUniqueId whose name matches the repository passed
     */
    public String getRepositoryUniqueIDByName(String name)
    {
        // Delegates to the case-insensitive search, so an unknown name gives null rather than an
        // exception; a null name still throws from the delegate.
        DocumentRepoConfig repository = getRepositoryConfigByName(name);
        return repository != null ? repository.getRepositoryUniqueId() : null;
    }

    /**
     * Return the Repository's name whose name matches the repository passed
     */
    public String getRepositoryNameByName(String name)
    {
        // Returns the name as stored in the configuration, which can differ in case from the
        // argument: asking for repo1 when the entry is Repo1 yields Repo1.
        DocumentRepoConfig repository = getRepositoryConfigByName(name);
        return repository != null ? repository.getName() : null;
    }

    /**
     * Return the image source config with the given retrieve location UID,
     * returns null if not found.
     */
    public ImageSourceConfig getImageSourceConfigByRetrieveLocationUID(String retrieveLocationUID) {
        Objects.requireNonNull(retrieveLocationUID, "Retrieve Location ID cannot be null.");

        // Image sources have no lazy default, so a domain without any returns null here instead of
        // failing on a null list.
        if (getImageSources() == null) {
            return null;
        }
        // Exact, case-sensitive match on the retrieve location UID; the first match in list order
        // wins.
        return getImageSources().stream()
                .filter(i -> retrieveLocationUID.equals(i.getRetrieveLocationUID()))
                .findFirst().orElse(null);
    }
    
    /**
     * Return the image source config with the given name,
     * returns null if not found.
     */
    public ImageSourceConfig getImageSourceConfigByName(String name) {
        Objects.requireNonNull(name, "Name cannot be null.");

        if (getImageSources() == null) {
            return null;
        }
        // Unlike repository and document source names, image source names are compared
        // case-sensitively.
        return getImageSources().stream()
                .filter(i -> name.equals(i.getName()))
                .findFirst().orElse(null);
    }

    /**
     * Return the source whose name matches the one passed
     */
    public DocumentSourceConfig getSourceConfigByName(String name)
    {
        Objects.requireNonNull(name, "Document Source Name cannot be null.");

        // Compares the name field ignoring case and returns the first match. The result is null
        // when no source matches or the list is empty.
        return getSources()
                .stream()
                .filter(s -> name.equalsIgnoreCase(s.name))
                .findFirst().orElse(null);

    }

    /**
     * Return the source whose SourceID matches the one passed
     */
    public DocumentSourceConfig getSourceConfigById(String id)
    {
        Objects.requireNonNull(id, "Document Source ID cannot be null.");

        // Exact match on the source ID; a source whose ID is null is skipped, since the argument
        // calls equals.
        return getSources()
                .stream()
                .filter(s -> id.equals(s.getSourceID()))
                .findFirst().orElse(null);
    }

    /**
     * Return the SourceID whose Name matches the one passed
     */
    public String getSourceIDByName(String name)
    {
        // Null when no source has this name; otherwise that source's ID, which may itself be null
        // if it was never set.
        DocumentSourceConfig source = getSourceConfigByName(name) ;
        return source != null ? source.getSourceID() : null;
    }
 
    
    public String getValueSetMapping() 
    {
        return valueSetMapping;
    }

    public void setValueSetMapping(String valueSetMapping) {
        this.valueSetMapping = valueSetMapping;
    }

    public String getCodeLanguage() {
        return codeLanguage;
    }

    public void setCodeLanguage(String codeLanguage) {
        this.codeLanguage = codeLanguage;
    }
}

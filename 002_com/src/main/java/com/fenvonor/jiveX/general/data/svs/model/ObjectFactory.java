package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.fenvonor.jiveX.general.data.svs.model package.
 * 
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and
 * classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _CE_QNAME = new QName("urn:ihe:iti:svs:2008", "CE");
    private final static QName _NullFlavor_QNAME = new QName("urn:ihe:iti:svs:2008", "NullFlavor");
    private final static QName _CD_QNAME = new QName("urn:ihe:iti:svs:2008", "CD");
    private final static QName _ValueSetRequestType_QNAME = new QName("urn:ihe:iti:svs:2008", "ValueSetRequestType");
    private final static QName _DescribedValueSet_QNAME = new QName("urn:ihe:iti:svs:2008", "DescribedValueSet");
    private final static QName _CR_QNAME = new QName("urn:ihe:iti:svs:2008", "CR");
    private final static QName _BIN_QNAME = new QName("urn:ihe:iti:svs:2008", "BIN");
    private final static QName _CV_QNAME = new QName("urn:ihe:iti:svs:2008", "CV");
    private final static QName _ANY_QNAME = new QName("urn:ihe:iti:svs:2008", "ANY");
    /**
     * Some constants here have no no-arg create method in this factory. They are only reachable as
     * element wrappers.
     */
    private final static QName _IntegrityCheckAlgorithm_QNAME = new QName("urn:ihe:iti:svs:2008", "IntegrityCheckAlgorithm");
    private final static QName _ValueSetExtendedType_QNAME = new QName("urn:ihe:iti:svs:2008", "ValueSetExtendedType");
    private final static QName _ValueSetResponseType_QNAME = new QName("urn:ihe:iti:svs:2008", "ValueSetResponseType");
    private final static QName _CompressionAlgorithm_QNAME = new QName("urn:ihe:iti:svs:2008", "CompressionAlgorithm");
    private final static QName _SOAPException_QNAME = new QName("urn:ihe:iti:svs:2008", "SOAPException");
    private final static QName _BindingType_QNAME = new QName("urn:ihe:iti:svs:2008", "BindingType");
    private final static QName _DocumentRoot_QNAME = new QName("urn:ihe:iti:svs:2008", "DocumentRoot");
    private final static QName _TypeType_QNAME = new QName("urn:ihe:iti:svs:2008", "TypeType");
    private final static QName _RetrieveValueSetRequest_QNAME = new QName("urn:ihe:iti:svs:2008", "RetrieveValueSetRequest");
    private final static QName _ED_QNAME = new QName("urn:ihe:iti:svs:2008", "ED");
    private final static QName _RetrieveValueSetResponse_QNAME = new QName("urn:ihe:iti:svs:2008", "RetrieveValueSetResponse");
    private final static QName _ConceptListType_QNAME = new QName("urn:ihe:iti:svs:2008", "ConceptListType");
    private final static QName _ValueSetType_QNAME = new QName("urn:ihe:iti:svs:2008", "ValueSetType");
    private final static QName _GroupType_QNAME = new QName("urn:ihe:iti:svs:2008", "GroupType");
    private final static QName _RetrieveMultipleValueSetsRequest_QNAME = new QName("urn:ihe:iti:svs:2008", "RetrieveMultipleValueSetsRequest");
    private final static QName _RetrieveMultipleValueSetsResponse_QNAME = new QName("urn:ihe:iti:svs:2008", "RetrieveMultipleValueSetsResponse");
    private final static QName _BinaryDataEncoding_QNAME = new QName("urn:ihe:iti:svs:2008", "BinaryDataEncoding");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.fenvonor.jiveX.general.data.svs.model
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link RetrieveMultipleValueSetsRequestType }
     * 
     */
    public RetrieveMultipleValueSetsRequestType createRetrieveMultipleValueSetsRequestType() {
        // The no-arg create methods return a fresh, empty instance on every call and keep no
        // reference to it. Two calls never share state.
        return new RetrieveMultipleValueSetsRequestType();
    }

    /**
     * Create an instance of {@link CV }
     * 
     */
    public CV createCV() {
        return new CV();
    }

    /**
     * Create an instance of {@link DescribedValueSet }
     * 
     */
    public DescribedValueSet createDescribedValueSet() {
        return new DescribedValueSet();
    }

    /**
     * Create an instance of {@link CD }
     * 
     */
    public CD createCD() {
        return new CD();
    }

    /**
     * Create an instance of {@link RetrieveMultipleValueSetsResponseType }
     * 
     */
    public RetrieveMultipleValueSetsResponseType createRetrieveMultipleValueSetsResponseType() {
        return new RetrieveMultipleValueSetsResponseType();
    }

    /**
     * Create an instance of {@link CE }
     * 
     */
    public CE createCE() {
        return new CE();
    }

    /**
     * Create an instance of {@link CommonOperations }
     * 
     */
    public CommonOperations createCommonOperations() {
        // CommonOperations is the base type that RetrieveMultipleValueSetsRequestType extends. A
        // bare instance is still creatable here.
        return new CommonOperations();
    }

    /**
     * Create an instance of {@link RetrieveValueSetResponseType }
     * 
     */
    public RetrieveValueSetResponseType createRetrieveValueSetResponseType() {
        return new RetrieveValueSetResponseType();
    }

    /**
     * Create an instance of {@link GroupType }
     * 
     */
    public GroupType createGroupType() {
        return new GroupType();
    }

    /**
     * Create an instance of {@link DocumentRoot }
     * 
     */
    public DocumentRoot createDocumentRoot() {
        return new DocumentRoot();
    }

    /**
     * Create an instance of {@link ConceptListType }
     * 
     */
    public ConceptListType createConceptListType() {
        return new ConceptListType();
    }

    /**
     * Create an instance of {@link ValueSetResponseType }
     * 
     */
    public ValueSetResponseType createValueSetResponseType() {
        return new ValueSetResponseType();
    }

    /**
     * Create an instance of {@link RetrieveValueSetRequestType }
     * 
     */
    public RetrieveValueSetRequestType createRetrieveValueSetRequestType() {
        return new RetrieveValueSetRequestType();
    }

    /**
     * Create an instance of {@link ValueSetRequestType }
     * 
     */
    public ValueSetRequestType createValueSetRequestType() {
        return new ValueSetRequestType();
    }

    /**
     * Create an instance of {@link SOAPException }
     * 
     */
    public SOAPException createSOAPException() {
        // With no import of javax.xml.soap, this name resolves to the SOAPException class in this
        // package.
        return new SOAPException();
    }

    /**
     * Create an instance of {@link CR }
     * 
     */
    public CR createCR() {
        return new CR();
    }

    /**
     * Create an instance of {@link ED }
     * 
     */
    public ED createED() {
        return new ED();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CE }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "CE")
    public JAXBElement<CE> createCE(CE value) {
        // This overload wraps an existing object as a global CE element. The no-arg createCE only
        // builds the bare object. Scope null marks the declaration as global. A null value is
        // accepted by JAXBElement and makes the wrapper report isNil() as true.
        return new JAXBElement<CE>(_CE_QNAME, CE.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link NullFlavor }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "NullFlavor")
    public JAXBElement<NullFlavor> createNullFlavor(NullFlavor value) {
        // NullFlavor is an enum, so the element's text is one of its constant names. An unknown
        // text cannot be held in the value.
        return new JAXBElement<NullFlavor>(_NullFlavor_QNAME, NullFlavor.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CD }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "CD")
    public JAXBElement<CD> createCD(CD value) {
        return new JAXBElement<CD>(_CD_QNAME, CD.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ValueSetRequestType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "ValueSetRequestType")
    public JAXBElement<ValueSetRequestType> createValueSetRequestType(ValueSetRequestType value) {
        // The element name is the type name ValueSetRequestType itself. It is distinct from the
        // RetrieveValueSetRequest element declared further down.
        return new JAXBElement<ValueSetRequestType>(_ValueSetRequestType_QNAME, ValueSetRequestType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DescribedValueSet }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "DescribedValueSet")
    public JAXBElement<DescribedValueSet> createDescribedValueSet(DescribedValueSet value) {
        return new JAXBElement<DescribedValueSet>(_DescribedValueSet_QNAME, DescribedValueSet.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CR }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "CR")
    public JAXBElement<CR> createCR(CR value) {
        return new JAXBElement<CR>(_CR_QNAME, CR.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BIN }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "BIN")
    public JAXBElement<BIN> createBIN(BIN value) {
        // The declared type BIN.class must stay in step with the generic parameter. JAXB uses it
        // to pick the binding, not the runtime class of value.
        return new JAXBElement<BIN>(_BIN_QNAME, BIN.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CV }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "CV")
    public JAXBElement<CV> createCV(CV value) {
        return new JAXBElement<CV>(_CV_QNAME, CV.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ANY }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "ANY")
    public JAXBElement<ANY> createANY(ANY value) {
        // Same pattern as the other wrappers. Only the QName and declared class differ.
        return new JAXBElement<ANY>(_ANY_QNAME, ANY.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link IntegrityCheckAlgorithm }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "IntegrityCheckAlgorithm")
    public JAXBElement<IntegrityCheckAlgorithm> createIntegrityCheckAlgorithm(IntegrityCheckAlgorithm value) {
        return new JAXBElement<IntegrityCheckAlgorithm>(_IntegrityCheckAlgorithm_QNAME, IntegrityCheckAlgorithm.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ValueSetExtendedType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "ValueSetExtendedType")
    public JAXBElement<ValueSetExtendedType> createValueSetExtendedType(ValueSetExtendedType value) {
        // The element is named ValueSetExtendedType, after the type, like ValueSetRequestType and
        // ValueSetResponseType above.
        return new JAXBElement<ValueSetExtendedType>(_ValueSetExtendedType_QNAME, ValueSetExtendedType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ValueSetResponseType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "ValueSetResponseType")
    public JAXBElement<ValueSetResponseType> createValueSetResponseType(ValueSetResponseType value) {
        return new JAXBElement<ValueSetResponseType>(_ValueSetResponseType_QNAME, ValueSetResponseType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CompressionAlgorithm }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "CompressionAlgorithm")
    public JAXBElement<CompressionAlgorithm> createCompressionAlgorithm(CompressionAlgorithm value) {
        return new JAXBElement<CompressionAlgorithm>(_CompressionAlgorithm_QNAME, CompressionAlgorithm.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SOAPException }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "SOAPException")
    public JAXBElement<SOAPException> createSOAPException(SOAPException value) {
        // The element is named SOAPException in the SVS namespace. It wraps this package's
        // SOAPException class, not a thrown Java exception.
        return new JAXBElement<SOAPException>(_SOAPException_QNAME, SOAPException.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BindingType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "BindingType")
    public JAXBElement<BindingType> createBindingType(BindingType value) {
        return new JAXBElement<BindingType>(_BindingType_QNAME, BindingType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DocumentRoot }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "DocumentRoot")
    public JAXBElement<DocumentRoot> createDocumentRoot(DocumentRoot value) {
        return new JAXBElement<DocumentRoot>(_DocumentRoot_QNAME, DocumentRoot.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TypeType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "TypeType")
    public JAXBElement<TypeType> createTypeType(TypeType value) {
        // The element name TypeType repeats the type name. Keep both in step if either is renamed.
        return new JAXBElement<TypeType>(_TypeType_QNAME, TypeType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link RetrieveValueSetRequestType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "RetrieveValueSetRequest")
    public JAXBElement<RetrieveValueSetRequestType> createRetrieveValueSetRequest(RetrieveValueSetRequestType value) {
        // The local name RetrieveValueSetRequest drops the Type suffix and matches the
        // @XmlRootElement name on RetrieveValueSetRequestType.
        return new JAXBElement<RetrieveValueSetRequestType>(_RetrieveValueSetRequest_QNAME, RetrieveValueSetRequestType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ED }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "ED")
    public JAXBElement<ED> createED(ED value) {
        return new JAXBElement<ED>(_ED_QNAME, ED.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link RetrieveValueSetResponseType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "RetrieveValueSetResponse")
    public JAXBElement<RetrieveValueSetResponseType> createRetrieveValueSetResponse(RetrieveValueSetResponseType value) {
        // The local name drops the Type suffix. Building a response element by hand must go
        // through this method to get that name.
        return new JAXBElement<RetrieveValueSetResponseType>(_RetrieveValueSetResponse_QNAME, RetrieveValueSetResponseType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ConceptListType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "ConceptListType")
    public JAXBElement<ConceptListType> createConceptListType(ConceptListType value) {
        return new JAXBElement<ConceptListType>(_ConceptListType_QNAME, ConceptListType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ValueSetType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "ValueSetType")
    public JAXBElement<ValueSetType> createValueSetType(ValueSetType value) {
        // The element named ValueSetType wraps a ValueSetType instance. It differs from the
        // ValueSet element used inside RetrieveValueSetRequestType.
        return new JAXBElement<ValueSetType>(_ValueSetType_QNAME, ValueSetType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GroupType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "GroupType")
    public JAXBElement<GroupType> createGroupType(GroupType value) {
        return new JAXBElement<GroupType>(_GroupType_QNAME, GroupType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link RetrieveMultipleValueSetsRequestType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "RetrieveMultipleValueSetsRequest")
    public JAXBElement<RetrieveMultipleValueSetsRequestType> createRetrieveMultipleValueSetsRequest(RetrieveMultipleValueSetsRequestType value) {
        // The local name RetrieveMultipleValueSetsRequest drops the Type suffix. The class itself
        // carries no @XmlRootElement, so this wrapper supplies the element name when marshalling
        // it at top level.
        return new JAXBElement<RetrieveMultipleValueSetsRequestType>(_RetrieveMultipleValueSetsRequest_QNAME, RetrieveMultipleValueSetsRequestType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link RetrieveMultipleValueSetsResponseType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "RetrieveMultipleValueSetsResponse")
    public JAXBElement<RetrieveMultipleValueSetsResponseType> createRetrieveMultipleValueSetsResponse(RetrieveMultipleValueSetsResponseType value) {
        // The local name matches the @XmlRootElement name on
        // RetrieveMultipleValueSetsResponseType.
        return new JAXBElement<RetrieveMultipleValueSetsResponseType>(_RetrieveMultipleValueSetsResponse_QNAME, RetrieveMultipleValueSetsResponseType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BinaryDataEncoding }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ihe:iti:svs:2008", name = "BinaryDataEncoding")
    public JAXBElement<BinaryDataEncoding> createBinaryDataEncoding(BinaryDataEncoding value) {
        // This is the last element declaration. New ones need both a QName constant above and an
        // @XmlElementDecl method here.
        return new JAXBElement<BinaryDataEncoding>(_BinaryDataEncoding_QNAME, BinaryDataEncoding.class, null, value);
    }

}

-- Database schema of the content server for PostgreSQL (databaseProductName=Postgres).
--
-- Tables and columns are the ones the server reads and writes: the Fossil mappings in
-- neo.xredsys.persistent (column types follow the bean property types: BigDecimal/int -> integer,
-- String -> text, Timestamp/Date -> timestamp, boolean -> boolean) and the tables named in the
-- SQL of the managers. Names are unquoted, so PostgreSQL folds them to lower case and the mixed
-- case spellings in the code (Articletype, persAdditionalInfo, ...) all reach the same table.
--
-- Generated keys: DBUtil reads the key of a new row with currval('<Table>_SEQ'), so each table
-- whose key the server leaves to the database has that sequence and a trigger that takes the key
-- from it when the insert gives none.
--
-- Loaded once into an empty database by scripts/setup-services.sh, followed by seed.sql.

CREATE FUNCTION neo_next_key() RETURNS trigger LANGUAGE plpgsql AS $$
BEGIN
    -- TG_ARGV[0]: key column (lower case), TG_ARGV[1]: its sequence
    IF to_jsonb(NEW) ->> TG_ARGV[0] IS NULL THEN
        NEW := jsonb_populate_record(NEW, jsonb_build_object(TG_ARGV[0], nextval(TG_ARGV[1])));
    END IF;
    RETURN NEW;
END $$;

-- Some SQL of the server compares boolean columns with 0 and 1 (e.g. "isLive=1" in LinkManager),
-- as the other products store them as numbers.
CREATE FUNCTION neo_bool_eq_int(boolean, integer) RETURNS boolean LANGUAGE sql IMMUTABLE
    AS 'SELECT $1 = ($2 <> 0)';
CREATE FUNCTION neo_bool_ne_int(boolean, integer) RETURNS boolean LANGUAGE sql IMMUTABLE
    AS 'SELECT $1 <> ($2 <> 0)';
CREATE OPERATOR = (LEFTARG = boolean, RIGHTARG = integer, FUNCTION = neo_bool_eq_int, NEGATOR = <>);
CREATE OPERATOR <> (LEFTARG = boolean, RIGHTARG = integer, FUNCTION = neo_bool_ne_int, NEGATOR = =);

-- The text search of pictures and media (MultimediaManager) calls, for this database,
-- like(XMLEntity.content, '((boat) OR (harbour))'), with the query as SearchQueryTranslator writes
-- it for the Contains forms of the other products: true when the content matches the query.
-- Words in a row (or in "quotes") are a phrase; AND, OR, NOT (also "a NOT b") and parentheses
-- combine them (an operator without an operand is a word; parentheses are balanced); ext.<extension>
-- is a word; * and % in a word stand for any letters. A phrase matches whole words of the content,
-- regardless of case. The function lives in schema neo_text, which the database's search_path puts
-- before pg_catalog, so that this like(text, text) is found before the built-in function of that
-- name.
CREATE SCHEMA IF NOT EXISTS neo_text;
CREATE OR REPLACE FUNCTION neo_text.like(content text, query text) RETURNS boolean
    LANGUAGE plpgsql IMMUTABLE STRICT AS $$
DECLARE
    tokens text[] := ARRAY(SELECT m[1] FROM regexp_matches(query, '("[^"]*"|[()]|[^\s()"]+)', 'g') AS m);
    token text;
    phrase text;
    expr text := '';
    operand boolean := false;   -- the expression so far ends with an operand
    depth integer := 0;         -- parentheses open
    result boolean;
BEGIN
    FOR i IN 1 .. coalesce(array_length(tokens, 1), 0) + 1 LOOP
        token := tokens[i];
        IF token IS NULL OR token IN ('(', ')')
           OR (upper(token) IN ('AND', 'OR') AND (operand OR phrase IS NOT NULL)
               AND coalesce(tokens[i + 1], ')') <> ')')
           OR (upper(token) = 'NOT' AND coalesce(tokens[i + 1], ')') <> ')') THEN
            IF phrase IS NOT NULL THEN
                phrase := regexp_replace(phrase, '([^[:alnum:][:space:]*%])', '\\\1', 'g');
                phrase := regexp_replace(regexp_replace(phrase, '[*%]', '[[:alnum:]_]*', 'g'),
                                         '[[:space:]]+', '[^[:alnum:]]+', 'g');
                expr := expr || CASE WHEN operand THEN ' AND ' ELSE ' ' END
                    || CASE WHEN lower(content) ~ ('(^|[^[:alnum:]_])' || phrase || '($|[^[:alnum:]_])')
                            THEN 'TRUE' ELSE 'FALSE' END;
                operand := true;
                phrase := NULL;
            END IF;
            EXIT WHEN token IS NULL;
            CONTINUE WHEN token = ')' AND depth = 0;
            IF operand AND (token = '(' OR upper(token) = 'NOT') THEN
                expr := expr || ' AND';
            END IF;
            IF token = ')' AND NOT operand THEN
                expr := expr || ' FALSE';   -- an empty group matches nothing
            END IF;
            expr := expr || ' ' || upper(token);
            operand := token = ')';
            depth := depth + CASE token WHEN '(' THEN 1 WHEN ')' THEN -1 ELSE 0 END;
        ELSE
            phrase := coalesce(phrase || ' ', '') || lower(btrim(token, '"'));
        END IF;
    END LOOP;
    IF expr = '' THEN
        RETURN false;
    END IF;
    EXECUTE 'SELECT' || expr || repeat(' )', depth) INTO result;
    RETURN coalesce(result, false);
END $$;
DO $$ BEGIN
    EXECUTE format('ALTER DATABASE %I SET search_path = "$user", public, neo_text, pg_catalog',
                   current_database());
END $$;

CREATE TABLE AgreementInfo (
    agreementID integer PRIMARY KEY,
    agreementType integer,
    agreementInfo text,
    description text
);

CREATE TABLE AgreementType (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE AltContentHead (
    textID integer PRIMARY KEY,
    contentID integer,
    codeID integer,
    title text,
    ingress text,
    ingress2 text,
    subTitle text,
    sectionID integer,
    ingress3 text,
    ingress4 text,
    superTitle text
);

CREATE TABLE ArticleAttributes (
    attributeID integer PRIMARY KEY,
    contentID integer,
    aKey text,
    value text
);

CREATE TABLE ArticleContentType (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE ArticleLog (
    referenceID integer,
    articleLogID integer PRIMARY KEY,
    articleID integer,
    logDate timestamp,
    description text,
    codeID integer
);

CREATE TABLE ArticleMetaAttribute (
    valueID integer,
    articleID integer,
    keyID integer,
    attrKey text,
    value text
);

CREATE TABLE ArticleMetaContent (
    articleID integer PRIMARY KEY,
    layoutID integer,
    codeID integer,
    stateChange timestamp,
    priority integer,
    isPrinted boolean,
    publishDate timestamp,
    expireDate timestamp,
    activateDate timestamp,
    Art_codeID integer,
    source text,
    sourceIDStr text,
    creationDate timestamp,
    lastModified timestamp,
    firstPublished timestamp
);

CREATE TABLE ArticleMMObjects (
    articleID integer,
    referenceID integer
);

CREATE TABLE ArticlePoolState (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE ArticleRelation (
    Art_articleID integer,
    articleID integer,
    codeID integer,
    priority integer
);

CREATE TABLE ArticleSection (
    articleID integer,
    sectionID integer,
    priority integer
);

CREATE TABLE ArticleState (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE ArticleStringAttribute (
    articleID integer,
    field text,
    value text
);

CREATE TABLE Articletype (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE Catalog (
    referenceID integer,
    catID integer PRIMARY KEY,
    name text,
    codeID integer,
    isTopLevel boolean,
    inheritAccess boolean
);

CREATE TABLE CatalogRelationship (
    catID integer,
    Cat_catID integer
);

CREATE TABLE CatalogType (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE compAdditionalInfo (
    referenceID integer,
    cadinfKey text,
    cadinfValue text
);

CREATE TABLE Company (
    referenceID integer,
    countryID integer,
    name text,
    regNumber text,
    addressPost text,
    ciyPost text,
    postnrPost text,
    adressVisit text,
    cityVisit text,
    postnrVisit text,
    phone text,
    fax text,
    mobilePhone text,
    bankAccount1 text,
    bankAccount2 text,
    startupDate timestamp,
    owner text,
    startedBy text,
    description text,
    verityID integer
);

CREATE TABLE Content (
    langID integer,
    articleID integer,
    contentID integer PRIMARY KEY,
    codeID integer,
    currentState integer,
    stateChange timestamp,
    textBody text,
    defaultTitle text,
    defaultIngress text,
    defaultIngress2 text,
    defaultSubtitle text,
    defaultSuperTitle text,
    defaultIngress3 text,
    defaultIngress4 text,
    languageID integer,
    content text
);

CREATE TABLE Country (
    countryID integer,
    a2 text,
    a3 text,
    country text
);

CREATE TABLE ECELocks (
    lockID integer PRIMARY KEY,
    identifier text UNIQUE,
    server text,
    lockedBy text,
    acquired timestamp,
    ping timestamp
);

CREATE TABLE Edition (
    referenceID integer,
    edition integer,
    volumeNumber integer,
    volumeName text
);

CREATE TABLE EmailArchive (
    mailID integer PRIMARY KEY,
    Address text,
    text text
);

CREATE TABLE EmailType (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE EmployeeRole (
    referenceID integer,
    Com_referenceID integer,
    title text,
    department text,
    employmentDate timestamp
);

CREATE TABLE EntityCatalog (
    catID integer,
    referenceID integer,
    creationDate timestamp
);

CREATE TABLE EntityType (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE EventInstance (
    instanceID integer PRIMARY KEY,
    articleID integer,
    status integer,
    startTime timestamp,
    endTime timestamp,
    note text,
    externalID text,
    scheduleID text
);

CREATE TABLE ExternalItem (
    referenceID integer,
    description text
);

CREATE TABLE HeadType (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE Keywords (
    contentID integer,
    Keyword text
);

CREATE TABLE Language (
    langID integer,
    languageText text
);

CREATE TABLE Layout (
    layoutID integer PRIMARY KEY,
    codeID integer,
    name text,
    fileName text,
    symbol text
);

CREATE TABLE LayoutType (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE Link (
    verityID integer DEFAULT 0,
    referenceID integer,
    linkText text,
    source text,
    lastChecked timestamp,
    lastOK timestamp,
    isLive boolean,
    description text
);

CREATE TABLE LinkContent (
    referenceID integer,
    codeID integer
);

CREATE TABLE LinkContentType (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE MailCompanyRole (
    referenceID integer,
    mailID integer,
    codeID integer
);

CREATE TABLE MailPublicationRole (
    referenceID integer,
    Address integer,
    codeID integer
);

CREATE TABLE MMAttributes2 (
    attributeID integer PRIMARY KEY,
    referenceID integer,
    mmKey text,
    value text,
    codeID integer
);

CREATE TABLE MMAttributeType (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE MMType (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE MultimediaObject2 (
    referenceID integer,
    codeID integer,
    name text,
    description text,
    typeID integer,
    referredID integer
);

CREATE TABLE MultimediaRoleType (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE MultimediaVersion2 (
    multimediaVersionID integer PRIMARY KEY,
    referenceID integer,
    versionID text,
    width integer,
    height integer,
    uploadedFileName text,
    isDefault boolean,
    browserViewable boolean,
    mimeType text
);

CREATE TABLE Password (
    userName text,
    password text
);

CREATE TABLE PersAdditionalInfo (
    referenceID integer,
    padinfKey text,
    padinfValue text
);

CREATE TABLE Person (
    referenceID integer,
    userName text,
    firstName text,
    middleName text,
    surName text,
    nickName text,
    occupation text,
    address text,
    postNumber text,
    postPlace text,
    phoneWorkDirect text,
    phonePrivat text,
    phoneMobile text,
    born timestamp,
    description text,
    countryID integer,
    mailID integer,
    verityID integer
);

CREATE TABLE PersonArticleRole (
    referenceID integer,
    articleID integer,
    codeID integer,
    message text
);

CREATE TABLE PersonArticleType (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE PersonPublicationRole (
    Per_referenceID integer,
    referenceID integer,
    codeID integer
);

CREATE TABLE PersonPublicationType (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE PersonSectionRole (
    referenceID integer,
    sectionID integer,
    codeID integer
);

CREATE TABLE Pool (
    codeID integer,
    Poo_codeID integer,
    expireDate timestamp,
    activateDate timestamp,
    creationDate timestamp,
    poolID integer PRIMARY KEY,
    layoutID integer
);

CREATE TABLE PoolEntry (
    articleID integer,
    poolID integer,
    codeID integer,
    priority integer,
    layoutID integer,
    activateDate timestamp,
    expireDate timestamp,
    PRIMARY KEY (articleID, poolID)
);

CREATE TABLE PoolRule (
    codeID integer PRIMARY KEY,
    codeText text,
    ruleName text
);

CREATE TABLE PoolType (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE Product (
    verityID integer,
    referenceID integer,
    codeID integer,
    productName text,
    description text,
    productNumber text
);

CREATE TABLE ProductAttribute (
    attributeID integer PRIMARY KEY,
    referenceID integer,
    akey text,
    value text
);

CREATE TABLE ProductType (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE Publication (
    referenceID integer,
    advertismentID integer,
    subscriptionID integer,
    publisherID integer,
    codeID integer,
    publicationName text,
    ISSN text,
    ISBN text,
    noOfVolumes integer,
    yearEstablished timestamp,
    information text,
    history text,
    Root text,
    URL text,
    dynamoRoot text
);

CREATE TABLE PublicationAttributeKey (
    keyID integer PRIMARY KEY,
    referenceID integer,
    attrKey text,
    multiple boolean,
    mandatory boolean,
    deleteable boolean,
    constrained boolean,
    deleted boolean,
    hidden boolean
);

CREATE TABLE PublicationAttributeValue (
    valueID integer PRIMARY KEY,
    keyID integer,
    value text,
    deleted boolean
);

CREATE TABLE PublicationLayout (
    layoutID integer,
    referenceID integer
);

CREATE TABLE PublicationResource (
    referenceID integer,
    uri text,
    data bytea
);

CREATE TABLE PublicationType (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE Publisher (
    publisherID integer PRIMARY KEY,
    name text,
    information text
);

CREATE TABLE Reference (
    relationID integer PRIMARY KEY,
    articleID integer,
    referenceID integer,
    codeID integer,
    priority integer
);

CREATE TABLE ReferenceAttribute (
    attributeID integer PRIMARY KEY,
    relationID integer,
    aKey text,
    aValue text
);

CREATE TABLE ReferenceEntity (
    referenceID integer PRIMARY KEY,
    codeID integer,
    state_codeID integer,
    genericName text,
    URL text,
    stateChange timestamp,
    source text,
    sourceID text,
    creationDate timestamp,
    firstPublished timestamp,
    lastChanged timestamp,
    publishDate timestamp
);

CREATE TABLE ReferenceEntityMetaAttribute (
    valueID integer,
    referenceID integer,
    keyID integer
);

CREATE TABLE ReferenceEntityState (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE ReferenceType (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE Refererer (
    referenceID integer,
    Pub_referenceID integer
);

CREATE TABLE RelationType (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE ReplicationEvents (
    objectType text,
    objectID integer,
    action text,
    timestamp timestamp
);

CREATE TABLE Sec_Ref (
    sectionID integer,
    Sec_sectionID integer
);

CREATE TABLE Section (
    addService text,
    removeService text,
    agreementRequired boolean,
    agreementID integer,
    priority integer,
    aproveMessages integer,
    askToJoin integer,
    maxArticlesInPools integer,
    sectionID integer PRIMARY KEY,
    codeID integer,
    Sec_codeID integer,
    referenceID integer,
    edition integer,
    sectionName text,
    dateCreated timestamp,
    currentState integer,
    sectionKeyword text,
    publishDate timestamp,
    directoryName text,
    htmlCache boolean,
    url text,
    source text,
    sourceID text,
    uniqueName text,
    inheritAccess boolean,
    firstPublished timestamp,
    lastChanged timestamp,
    isVirtualSource boolean,
    virtualSource integer
);

CREATE TABLE SectionCategory (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE SectionHierarchy (
    node integer,
    nodeVirtual integer,
    parent integer,
    left_nbr integer,
    right_nbr integer,
    referenceID integer
);

CREATE TABLE SectionLayout (
    layoutID integer,
    sectionID integer
);

CREATE TABLE SectionPool (
    sectionID integer,
    poolID integer
);

CREATE TABLE SectionState (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE SectionType (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE Subscription (
    subscriptionID integer,
    information text
);

CREATE TABLE UserAuthToken (
    tokenID integer PRIMARY KEY,
    referenceID integer,
    expireDate timestamp,
    name text,
    token text
);

CREATE TABLE UserInfo (
    referenceID integer,
    statusID integer,
    statusChange timestamp,
    failedLogin integer,
    lastFailedLogin timestamp,
    lastPasswordChange timestamp,
    lastLogin timestamp
);

CREATE TABLE UserStatus (
    codeID integer PRIMARY KEY,
    codeText text
);

CREATE TABLE Works_in (
    referenceID integer,
    Per_referenceID integer
);

CREATE TABLE XMLArticle (
    articleID integer,
    language integer,
    content text,
    verityID integer
);

CREATE TABLE XMLEntity (
    referenceID integer,
    content text,
    verityID integer
);

-- A change of an article, section, pool, catalog, layout or entity row is written to
-- ReplicationEvents, which ReplicationService on every server of this database reads each minute
-- to expire its caches and hand on the events of other servers for that object.
-- TG_ARGV[0]: object type, TG_ARGV[1]: key column (lower case)
CREATE FUNCTION neo_replication_event() RETURNS trigger LANGUAGE plpgsql AS $$
BEGIN
    INSERT INTO ReplicationEvents (objectType, objectID, action, timestamp)
    VALUES (TG_ARGV[0], (to_jsonb(CASE TG_OP WHEN 'DELETE' THEN OLD ELSE NEW END) ->> TG_ARGV[1])::integer,
            CASE TG_OP WHEN 'INSERT' THEN 'create' WHEN 'UPDATE' THEN 'save' ELSE 'remove' END,
            clock_timestamp()::timestamp);
    RETURN NULL;
END $$;
CREATE TRIGGER ArticleMetaContent_REPLICATION AFTER INSERT OR UPDATE OR DELETE ON ArticleMetaContent FOR EACH ROW EXECUTE FUNCTION neo_replication_event('article', 'articleid');
CREATE TRIGGER Section_REPLICATION AFTER INSERT OR UPDATE OR DELETE ON Section FOR EACH ROW EXECUTE FUNCTION neo_replication_event('section', 'sectionid');
CREATE TRIGGER Pool_REPLICATION AFTER INSERT OR UPDATE OR DELETE ON Pool FOR EACH ROW EXECUTE FUNCTION neo_replication_event('pool', 'poolid');
CREATE TRIGGER Catalog_REPLICATION AFTER INSERT OR UPDATE OR DELETE ON Catalog FOR EACH ROW EXECUTE FUNCTION neo_replication_event('catalog', 'catid');
CREATE TRIGGER Layout_REPLICATION AFTER INSERT OR UPDATE OR DELETE ON Layout FOR EACH ROW EXECUTE FUNCTION neo_replication_event('layout', 'layoutid');
CREATE TRIGGER ReferenceEntity_REPLICATION AFTER INSERT OR UPDATE OR DELETE ON ReferenceEntity FOR EACH ROW EXECUTE FUNCTION neo_replication_event('entity', 'referenceid');

-- Key sequences (<Table>_SEQ) and the triggers that fill the keys from them

CREATE SEQUENCE AgreementInfo_SEQ;
CREATE TRIGGER AgreementInfo_KEY BEFORE INSERT ON AgreementInfo FOR EACH ROW EXECUTE FUNCTION neo_next_key('agreementid', 'agreementinfo_seq');

CREATE SEQUENCE AgreementType_SEQ;
CREATE TRIGGER AgreementType_KEY BEFORE INSERT ON AgreementType FOR EACH ROW EXECUTE FUNCTION neo_next_key('codeid', 'agreementtype_seq');

CREATE SEQUENCE AltContentHead_SEQ;
CREATE TRIGGER AltContentHead_KEY BEFORE INSERT ON AltContentHead FOR EACH ROW EXECUTE FUNCTION neo_next_key('textid', 'altcontenthead_seq');

CREATE SEQUENCE ArticleAttributes_SEQ;
CREATE TRIGGER ArticleAttributes_KEY BEFORE INSERT ON ArticleAttributes FOR EACH ROW EXECUTE FUNCTION neo_next_key('attributeid', 'articleattributes_seq');

CREATE SEQUENCE ArticleLog_SEQ;
CREATE TRIGGER ArticleLog_KEY BEFORE INSERT ON ArticleLog FOR EACH ROW EXECUTE FUNCTION neo_next_key('articlelogid', 'articlelog_seq');

CREATE SEQUENCE ArticleMetaContent_SEQ;
CREATE TRIGGER ArticleMetaContent_KEY BEFORE INSERT ON ArticleMetaContent FOR EACH ROW EXECUTE FUNCTION neo_next_key('articleid', 'articlemetacontent_seq');

CREATE SEQUENCE Articletype_SEQ;
CREATE TRIGGER Articletype_KEY BEFORE INSERT ON Articletype FOR EACH ROW EXECUTE FUNCTION neo_next_key('codeid', 'articletype_seq');

CREATE SEQUENCE Catalog_SEQ;
CREATE TRIGGER Catalog_KEY BEFORE INSERT ON Catalog FOR EACH ROW EXECUTE FUNCTION neo_next_key('catid', 'catalog_seq');

CREATE SEQUENCE Content_SEQ;
CREATE TRIGGER Content_KEY BEFORE INSERT ON Content FOR EACH ROW EXECUTE FUNCTION neo_next_key('contentid', 'content_seq');

CREATE SEQUENCE ECELocks_SEQ;
CREATE TRIGGER ECELocks_KEY BEFORE INSERT ON ECELocks FOR EACH ROW EXECUTE FUNCTION neo_next_key('lockid', 'ecelocks_seq');

CREATE SEQUENCE EmailArchive_SEQ;
CREATE TRIGGER EmailArchive_KEY BEFORE INSERT ON EmailArchive FOR EACH ROW EXECUTE FUNCTION neo_next_key('mailid', 'emailarchive_seq');

CREATE SEQUENCE EventInstance_SEQ;
CREATE TRIGGER EventInstance_KEY BEFORE INSERT ON EventInstance FOR EACH ROW EXECUTE FUNCTION neo_next_key('instanceid', 'eventinstance_seq');

CREATE SEQUENCE Layout_SEQ;
CREATE TRIGGER Layout_KEY BEFORE INSERT ON Layout FOR EACH ROW EXECUTE FUNCTION neo_next_key('layoutid', 'layout_seq');

CREATE SEQUENCE MMAttributes2_SEQ;
CREATE TRIGGER MMAttributes2_KEY BEFORE INSERT ON MMAttributes2 FOR EACH ROW EXECUTE FUNCTION neo_next_key('attributeid', 'mmattributes2_seq');

CREATE SEQUENCE MMAttributeType_SEQ;
CREATE TRIGGER MMAttributeType_KEY BEFORE INSERT ON MMAttributeType FOR EACH ROW EXECUTE FUNCTION neo_next_key('codeid', 'mmattributetype_seq');

CREATE SEQUENCE MultimediaVersion2_SEQ;
CREATE TRIGGER MultimediaVersion2_KEY BEFORE INSERT ON MultimediaVersion2 FOR EACH ROW EXECUTE FUNCTION neo_next_key('multimediaversionid', 'multimediaversion2_seq');

CREATE SEQUENCE Pool_SEQ;
CREATE TRIGGER Pool_KEY BEFORE INSERT ON Pool FOR EACH ROW EXECUTE FUNCTION neo_next_key('poolid', 'pool_seq');

CREATE SEQUENCE ProductAttribute_SEQ;
CREATE TRIGGER ProductAttribute_KEY BEFORE INSERT ON ProductAttribute FOR EACH ROW EXECUTE FUNCTION neo_next_key('attributeid', 'productattribute_seq');

CREATE SEQUENCE PublicationAttributeKey_SEQ;
CREATE TRIGGER PublicationAttributeKey_KEY BEFORE INSERT ON PublicationAttributeKey FOR EACH ROW EXECUTE FUNCTION neo_next_key('keyid', 'publicationattributekey_seq');

CREATE SEQUENCE PublicationAttributeValue_SEQ;
CREATE TRIGGER PublicationAttributeValue_KEY BEFORE INSERT ON PublicationAttributeValue FOR EACH ROW EXECUTE FUNCTION neo_next_key('valueid', 'publicationattributevalue_seq');

CREATE SEQUENCE Publisher_SEQ;
CREATE TRIGGER Publisher_KEY BEFORE INSERT ON Publisher FOR EACH ROW EXECUTE FUNCTION neo_next_key('publisherid', 'publisher_seq');

CREATE SEQUENCE Reference_SEQ;
CREATE TRIGGER Reference_KEY BEFORE INSERT ON Reference FOR EACH ROW EXECUTE FUNCTION neo_next_key('relationid', 'reference_seq');

CREATE SEQUENCE ReferenceAttribute_SEQ;
CREATE TRIGGER ReferenceAttribute_KEY BEFORE INSERT ON ReferenceAttribute FOR EACH ROW EXECUTE FUNCTION neo_next_key('attributeid', 'referenceattribute_seq');

CREATE SEQUENCE RelationType_SEQ;
CREATE TRIGGER RelationType_KEY BEFORE INSERT ON RelationType FOR EACH ROW EXECUTE FUNCTION neo_next_key('codeid', 'relationtype_seq');

CREATE SEQUENCE ReferenceEntity_SEQ;
CREATE TRIGGER ReferenceEntity_KEY BEFORE INSERT ON ReferenceEntity FOR EACH ROW EXECUTE FUNCTION neo_next_key('referenceid', 'referenceentity_seq');

CREATE SEQUENCE Section_SEQ;
CREATE TRIGGER Section_KEY BEFORE INSERT ON Section FOR EACH ROW EXECUTE FUNCTION neo_next_key('sectionid', 'section_seq');

CREATE SEQUENCE UserAuthToken_SEQ;
CREATE TRIGGER UserAuthToken_KEY BEFORE INSERT ON UserAuthToken FOR EACH ROW EXECUTE FUNCTION neo_next_key('tokenid', 'userauthtoken_seq');

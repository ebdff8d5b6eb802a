-- Rows the server expects to find in a new database (PostgreSQL), loaded after schema.sql.
--
-- * The code tables, with the codeText values that the managers look up by name
--   (ArticleManager.loadSymbols, SectionManager, PoolManager, CatalogManager, EntityManager, ...).
-- * One publication, "neo" (id 1), with what PublicationManager.insertPublication creates for it:
--   its ReferenceEntity, the default sections (frontpage is the root of the section tree) with
--   their Sec_Ref and SectionHierarchy rows, the layout definitions and layouts, the default
--   frontpage pools, and the root catalogs.
-- * One user, "neo_admin" (password "admin", id 2), the publication's administrator: the
--   ReferenceEntity whose URL is the user's DN in the directory, the UserInfo row, the
--   administrator role, and the Person/Password/EntityCatalog rows from which
--   neo.xredsys.ldap.Import writes the user into the directory.

-- Code tables

INSERT INTO Language (langID, languageText) VALUES (1, 'no'), (2, 'en');

INSERT INTO Articletype (codeID, codeText) VALUES (1, 'normal'), (2, 'section');

INSERT INTO ArticleState (codeID, codeText) VALUES
    (1, 'draft'), (2, 'submitted'), (3, 'approved'), (4, 'published'), (5, 'deleted'), (6, 'preview');

INSERT INTO ArticleContentType (codeID, codeText) VALUES (1, 'xml');

INSERT INTO ArticlePoolState (codeID, codeText) VALUES (1, 'desked'), (2, 'published');

-- The relation types the client sends for related objects (ArticleRelationConverterImpl.getType)
INSERT INTO RelationType (codeID, codeText) VALUES (1, 'version'), (2, 'related'), (3, 'image'),
    (4, 'link.original'), (5, 'media'), (6, 'profile');

INSERT INTO ReferenceType (codeID, codeText) VALUES
    (1, 'image'), (2, 'media'), (3, 'link.original'), (4, 'link.related_article'),
    (5, 'link.related_site'), (6, 'person'), (7, 'company'), (8, 'product'), (9, 'profile'), (10, 'dummy');

INSERT INTO PersonArticleType (codeID, codeText) VALUES (1, 'author'), (2, 'creator');

INSERT INTO SectionType (codeID, codeText) VALUES
    (1, 'normal'), (2, 'frontpage'), (3, 'hidden'), (4, 'all'), (5, 'default'), (6, 'topic'),
    (7, 'forum'), (8, 'section');

INSERT INTO SectionState (codeID, codeText) VALUES (1, 'published'), (2, 'notPublished'), (3, 'preview');

INSERT INTO SectionCategory (codeID, codeText) VALUES (1, 'permanent');

INSERT INTO PoolType (codeID, codeText) VALUES (1, 'frontpage'), (2, 'frontpagePreview');

INSERT INTO PoolRule (codeID, codeText, ruleName) VALUES (1, 'publishdate', 'publishdate'), (2, 'alphabetic', 'alphabetic');

INSERT INTO LayoutType (codeID, codeText) VALUES
    (1, 'article'), (2, 'section'), (3, 'frontpage_content'), (4, 'frontpage_element');

INSERT INTO CatalogType (codeID, codeText) VALUES
    (1, 'User'), (2, 'Person'), (3, 'Company'), (4, 'Product'), (5, 'Image'), (6, 'Media'),
    (7, 'Link'), (8, 'trash');

INSERT INTO EntityType (codeID, codeText) VALUES
    (1, 'Publication'), (2, 'Person'), (3, 'Company'), (4, 'Product'), (5, 'Image'), (6, 'Media'),
    (7, 'Link');

INSERT INTO ReferenceEntityState (codeID, codeText) VALUES (1, 'created'), (2, 'published');

INSERT INTO MMType (codeID, codeText) VALUES (1, 'image');
INSERT INTO MMType (codeID, codeText) VALUES (2, 'media');

INSERT INTO MMAttributeType (codeID, codeText) VALUES (1, 'normal'), (2, 'iptc');

INSERT INTO PublicationType (codeID, codeText) VALUES (1, 'online');

INSERT INTO PersonPublicationType (codeID, codeText) VALUES
    (1, 'administrator'), (2, 'editor'), (3, 'journalist'), (4, 'mediaadmin'), (5, 'subscriber');

INSERT INTO UserStatus (codeID, codeText) VALUES (1, 'enabled'), (2, 'suspended'), (3, 'banned');

-- The publication

INSERT INTO Publisher (publisherID, name) VALUES (1, 'neo');

INSERT INTO ReferenceEntity (referenceID, codeID, state_codeID, genericName, creationDate, lastChanged, publishDate, firstPublished)
    VALUES (1, 1, 2, 'neo', now(), now(), now(), now());

INSERT INTO Publication (referenceID, publicationName, publisherID, codeID, yearEstablished)
    VALUES (1, 'neo', 1, 1, now());

-- Sections: type, category "permanent", state "published"; ids in the order insertPublication makes them
INSERT INTO Section (sectionID, referenceID, sectionName, directoryName, uniqueName, codeID, Sec_codeID,
                     currentState, dateCreated, lastChanged, publishDate, firstPublished, htmlCache, inheritAccess,
                     priority, aproveMessages, askToJoin, maxArticlesInPools, isVirtualSource, agreementRequired)
    VALUES (1, 1, 'all', 'all', 'ece_all', 4, 1, 1, now(), now(), now(), now(), false, false, 0, 0, 0, -1, false, false),
           (2, 1, 'frontpage', '', 'ece_frontpage', 2, 1, 1, now(), now(), now(), now(), false, false, 0, 0, 0, -1, false, false),
           (3, 1, 'system', 'system', 'ece_system', 3, 1, 1, now(), now(), now(), now(), false, false, 0, 0, 0, -1, false, false),
           (4, 1, 'topicRoot', 'topicRoot', 'ece_topicRoot', 3, 1, 1, now(), now(), now(), now(), false, false, 0, 0, 0, -1, false, false),
           (5, 1, 'New Articles', 'incoming', 'ece_incoming', 5, 1, 1, now(), now(), now(), now(), false, false, 0, 0, 0, -1, false, false);

-- Parent (sectionID) to child (Sec_sectionID)
INSERT INTO Sec_Ref (sectionID, Sec_sectionID) VALUES (2, 3), (3, 4), (2, 5);

-- Nested set, as SectionHierarchy.insertSection numbers it
INSERT INTO SectionHierarchy (node, nodeVirtual, parent, left_nbr, right_nbr, referenceID) VALUES
    (2, 2, NULL, 1, 50001, 1),
    (5, 5, 2, 2, 2502, 1),
    (3, 3, 2, 2503, 4878, 1),
    (4, 4, 3, 2504, 2623, 1),
    (1, 1, NULL, 50002, 100002, 1);

-- The layout definitions that insertPublication stores (TemplateManager reads the grid of a
-- section's frontpage from them), the layouts it makes from them, one of each type, and the first
-- section and article layout of every section but "all"
INSERT INTO PublicationResource (referenceID, uri, data) VALUES (1, 'publication:/drasatia/layout', convert_to(
'<?xml version="1.0" encoding="UTF-8"?>
<templateDef version="1">
  <elementLayout name="default" label="Default"/>
  <layoutGroup name="all" type="element"><layout name="default"/></layoutGroup>
  <gridLayout name="default" label="Default" elementCount="1" placementMode="dynamic">
    <gridElement name="main" label="Main"><defaultTemplate name="default"/><allowedGroup name="all"/></gridElement>
    <elementGroup name="main" label="Main" flow="outbox"><element name="main"/></elementGroup>
  </gridLayout>
  <sectionLayout name="default"/>
  <articleLayout name="default"/>
</templateDef>
', 'UTF8'));

-- The article types of the publication (TypeManager reads them; the server adds the types and
-- relation types that the database lacks): "normal" (News) with a rich-text body, the date
-- field UPDATED of the client's "update and save" button and a title that the field indexer keeps
-- (ArticleStringAttribute), and "event" with a schedule field
INSERT INTO PublicationResource (referenceID, uri, data) VALUES (1, 'publication:/drasatia/article-type', convert_to(
'<?xml version="1.0" encoding="UTF-8"?>
<article-types version="2">
  <ArticleType>
    <name>normal</name>
    <label>News</label>
    <description>A news story</description>
    <parameter name="neo.xredsys.service.article.attribute" value="true"/>
    <Panel>
      <name>content</name>
      <label>Content</label>
      <Field type="basic"><name>TITLE</name><label>Title</label><constraint maxChar="200" allowEmpty="false"/><parameter name="neo.xredsys.service.article.attributeField" value="TITLE"/></Field>
      <Field type="basic"><name>LEADTEXT</name><label>Lead text</label><layout rows="3" wrapLines="true"/></Field>
      <Field type="basic"><name>BODY</name><label>Body</label><pluginEditor class="neo.client.gui.components.editor.XHTMLEditor" type="panel"/><layout rows="12"/></Field>
      <Field type="date"><name>UPDATED</name><label>Updated</label></Field>
    </Panel>
    <Panel>
      <name>meta</name>
      <label>Meta</label>
      <sectionList/><authorList/><dates/><relatedObjects/><themeList/><metaData/>
    </Panel>
  </ArticleType>
  <ArticleType>
    <name>event</name>
    <label>Event</label>
    <Panel>
      <name>content</name>
      <label>Content</label>
      <Field type="basic"><name>TITLE</name><label>Title</label></Field>
      <Field type="basic"><name>BODY</name><label>Body</label><pluginEditor class="neo.client.gui.components.editor.XHTMLEditor" type="panel"/></Field>
      <Field type="schedule"><name>WHEN</name><label>When</label></Field>
    </Panel>
    <Panel>
      <name>meta</name>
      <label>Meta</label>
      <sectionList/><authorList/><dates/><relatedObjects/><themeList/><metaData/>
    </Panel>
  </ArticleType>
</article-types>
', 'UTF8'));

-- The image versions of the publication (ImageVersionManager): the original and two widths
INSERT INTO PublicationResource (referenceID, uri, data) VALUES (1, 'publication:/drasatia/image-version', convert_to(
'<?xml version="1.0" encoding="UTF-8"?>
<imageVersions>
  <originalVersion id="original"><format name="jpg"/><label>Original</label></originalVersion>
  <version id="w100"><maxWidth pix="100"/><format name="jpg" compression="0.8"/><label>Thumbnail</label></version>
  <version id="w400"><maxWidth pix="400"/><format name="jpg" compression="0.8"/><label>Article</label></version>
</imageVersions>
', 'UTF8'));

INSERT INTO Layout (layoutID, codeID, name, fileName, symbol) VALUES
    (1, 3, 'default', '/template/grid_default.jsp', 'template/default'),
    (2, 2, 'default', '/template/sec_default.jsp', 'template/default'),
    (3, 1, 'default', '/template/art_default.jsp', 'template/default'),
    (4, 4, 'default', '/template/fp_default.jsp', 'template/default');

INSERT INTO PublicationLayout (layoutID, referenceID) VALUES (1, 1), (2, 1), (3, 1), (4, 1);

INSERT INTO SectionLayout (layoutID, sectionID) VALUES
    (2, 2), (3, 2), (2, 3), (3, 3), (2, 4), (3, 4), (2, 5), (3, 5);

-- The default frontpage pool that insertSection gives frontpage, topicRoot and New Articles: type
-- "frontpage", rule "publishdate", active from a minute before. The pool's section article is
-- made by the server when first needed.
INSERT INTO Pool (poolID, codeID, Poo_codeID, activateDate, creationDate) VALUES
    (1, 1, 1, now() - interval '1 minute', now()),
    (2, 1, 1, now() - interval '1 minute', now()),
    (3, 1, 1, now() - interval '1 minute', now());

INSERT INTO SectionPool (sectionID, poolID) VALUES (2, 1), (4, 2), (5, 3);

INSERT INTO Catalog (catID, referenceID, name, codeID, inheritAccess, isTopLevel) VALUES
    (1, 1, 'User', 1, false, true),
    (2, 1, 'Person Root', 2, false, true),
    (3, 1, 'Company Root', 3, false, true),
    (4, 1, 'Product Root', 4, false, true),
    (5, 1, 'Image Root', 5, false, true),
    (6, 1, 'Media Root', 6, false, true),
    (7, 1, 'Link Root', 7, false, true),
    (8, 1, 'Trash', 8, false, true);

-- The user

INSERT INTO ReferenceEntity (referenceID, codeID, state_codeID, genericName, URL, creationDate, lastChanged, publishDate, firstPublished)
    VALUES (2, 2, 2, 'neo Administrator', 'cn=neo_admin,ou=People,ou=ece,dc=neo,dc=local', now(), now(), now(), now());

INSERT INTO UserInfo (referenceID, statusID, statusChange, failedLogin) VALUES (2, 1, now(), 0);

INSERT INTO PersonPublicationRole (referenceID, Per_referenceID, codeID) VALUES (1, 2, 1);

INSERT INTO Person (referenceID, userName, firstName, surName) VALUES (2, 'neo_admin', 'neo', 'Administrator');

INSERT INTO Password (userName, password) VALUES ('neo_admin', 'admin');

INSERT INTO EntityCatalog (catID, referenceID, creationDate) VALUES (1, 2, now());

-- Keys given above are taken: the sequences go on from them
SELECT setval('Publisher_SEQ', 1);
SELECT setval('ReferenceEntity_SEQ', 2);
SELECT setval('Section_SEQ', 5);
SELECT setval('Catalog_SEQ', 8);
SELECT setval('Layout_SEQ', 4);
SELECT setval('Pool_SEQ', 3);
SELECT setval('MMAttributeType_SEQ', 2);
SELECT setval('Articletype_SEQ', 2);
SELECT setval('RelationType_SEQ', 6);

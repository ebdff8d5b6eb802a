#!/usr/bin/env bash
# Brings up the services the content server needs, on loopback: PostgreSQL with the server's schema
# and seed rows (src/main/resources/sql), and slapd with the directory the server reads users,
# groups, access rights and publication roots from (src/main/resources/ldap/base.ldif, then
# neo.xredsys.ldap.Import copies them from the database), and lighttpd with
# the publications' files on http://127.0.0.1:8080/ (scripts/lighttpd.conf). Installs the Debian
# packages when absent. Run as root; safe to run again: what is already there is left as it is.
set -euo pipefail
cd "$(dirname "$0")/.."
RES=src/main/resources

DB_NAME=neo DB_USER=neo DB_PASSWORD=neo DB_PORT=5432
LDAP_URL=ldap://127.0.0.1:389
LDAP_BASE=dc=neo,dc=local
LDAP_ADMIN=cn=admin,dc=neo,dc=local LDAP_ADMIN_PASSWORD=neo
LDAP_HOME=/var/lib/neo-ldap
SEED_USER_FILTER='(uid=neo_admin)' SEED_ROLE_FILTER='(cn=publicationadmin)'

log() { echo "setup-services: $*"; }

# Waits up to 60 s for a command to succeed.
wait_for() {
    for _ in $(seq 60); do "$@" >/dev/null 2>&1 && return 0; sleep 1; done
    log "timed out waiting for: $*"; return 1
}

# --- packages ------------------------------------------------------------------------------
need=()
ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1 || need+=(postgresql)
command -v slapd >/dev/null || need+=(slapd)
command -v javac >/dev/null || need+=(openjdk-17-jdk-headless)
command -v mvn >/dev/null || need+=(maven)
command -v ldapsearch >/dev/null || need+=(ldap-utils)
command -v lighttpd >/dev/null || need+=(lighttpd)
command -v squid >/dev/null || need+=(squid)
if [ ${#need[@]} -gt 0 ]; then
    log "installing ${need[*]}"
    export DEBIAN_FRONTEND=noninteractive
    # slapd: no default directory, this script configures its own
    echo "slapd slapd/no_configuration boolean true" | debconf-set-selections
    apt-get update -q
    apt-get install -y -q "${need[@]}"
fi

# --- PostgreSQL ----------------------------------------------------------------------------
PG_VERSION=$(ls /usr/lib/postgresql | sort -V | tail -1)
pg_lsclusters -h | awk -v v="$PG_VERSION" '$1 == v && $2 == "main"' | grep -q . \
    || pg_createcluster "$PG_VERSION" main -p "$DB_PORT"
if ! pg_isready -q -h 127.0.0.1 -p "$DB_PORT"; then
    log "starting PostgreSQL $PG_VERSION"
    pg_ctlcluster "$PG_VERSION" main start -- -o "-c listen_addresses=127.0.0.1"
    wait_for pg_isready -q -h 127.0.0.1 -p "$DB_PORT"
fi

pg_admin() { runuser -u postgres -- psql -p "$DB_PORT" -v ON_ERROR_STOP=1 -qAt "$@"; }
[ "$(pg_admin -c "SELECT 1 FROM pg_roles WHERE rolname = '$DB_USER'")" = 1 ] \
    || pg_admin -c "CREATE ROLE $DB_USER LOGIN PASSWORD '$DB_PASSWORD'"
[ "$(pg_admin -c "SELECT 1 FROM pg_database WHERE datname = '$DB_NAME'")" = 1 ] \
    || pg_admin -c "CREATE DATABASE $DB_NAME OWNER $DB_USER"

db() { PGPASSWORD=$DB_PASSWORD psql -h 127.0.0.1 -p "$DB_PORT" -U "$DB_USER" -d "$DB_NAME" -v ON_ERROR_STOP=1 -qAt "$@"; }
if [ -z "$(db -c "SELECT to_regclass('publication')")" ]; then
    log "creating the schema and the seed rows"
    db -1 -f "$RES/sql/schema.sql" -f "$RES/sql/seed.sql" >/dev/null
fi

# --- slapd ---------------------------------------------------------------------------------
if [ ! -d "$LDAP_HOME/slapd.d" ]; then
    log "configuring slapd for $LDAP_BASE in $LDAP_HOME"
    rm -rf "$LDAP_HOME/data" "$LDAP_HOME/slapd.d.new"
    mkdir -p "$LDAP_HOME/data" "$LDAP_HOME/slapd.d.new"
    cat > "$LDAP_HOME/config.ldif" <<LDIF
dn: cn=config
objectClass: olcGlobal
cn: config
olcPidFile: $LDAP_HOME/slapd.pid

dn: cn=module{0},cn=config
objectClass: olcModuleList
cn: module{0}
olcModulePath: /usr/lib/ldap
olcModuleLoad: back_mdb

dn: cn=schema,cn=config
objectClass: olcSchemaConfig
cn: schema

include: file:///etc/ldap/schema/core.ldif
include: file:///etc/ldap/schema/cosine.ldif
include: file:///etc/ldap/schema/inetorgperson.ldif

dn: olcDatabase={-1}frontend,cn=config
objectClass: olcDatabaseConfig
objectClass: olcFrontendConfig
olcDatabase: {-1}frontend

dn: olcDatabase={0}config,cn=config
objectClass: olcDatabaseConfig
olcDatabase: {0}config
olcAccess: {0}to * by * none

dn: olcDatabase={1}mdb,cn=config
objectClass: olcDatabaseConfig
objectClass: olcMdbConfig
olcDatabase: {1}mdb
olcSuffix: $LDAP_BASE
olcRootDN: $LDAP_ADMIN
olcRootPW: $(slappasswd -s "$LDAP_ADMIN_PASSWORD")
olcDbDirectory: $LDAP_HOME/data
olcDbIndex: objectClass eq
olcDbIndex: cn,uid,ou eq
olcDbIndex: member eq
olcAccess: {0}to attrs=userPassword by self write by anonymous auth by * none
olcAccess: {1}to * by * read
LDIF
    slapadd -q -n 0 -F "$LDAP_HOME/slapd.d.new" -l "$LDAP_HOME/config.ldif"
    slapadd -q -n 1 -F "$LDAP_HOME/slapd.d.new" -l "$RES/ldap/base.ldif"
    mv "$LDAP_HOME/slapd.d.new" "$LDAP_HOME/slapd.d"
fi
if ! ldapsearch -x -H "$LDAP_URL" -b "$LDAP_BASE" -s base >/dev/null 2>&1; then
    log "starting slapd on $LDAP_URL"
    slapd -h "$LDAP_URL/" -F "$LDAP_HOME/slapd.d"
    wait_for ldapsearch -x -H "$LDAP_URL" -b "$LDAP_BASE" -s base
fi

# --- lighttpd: the files the server writes under /tmp/neo, at the publication URLs ---------
if ! (exec 3<>/dev/tcp/127.0.0.1/8080) 2>/dev/null; then
    log "starting lighttpd on http://127.0.0.1:8080/"
    mkdir -p /tmp/neo/publications /tmp/neo/media /tmp/neo/log
    chown www-data /tmp/neo/log   # lighttpd writes its access log as www-data
    lighttpd -f scripts/lighttpd.conf
fi

# --- squid: the web cache in front of lighttpd, which the server purges (scripts/squid.conf) -
if ! (exec 3<>/dev/tcp/127.0.0.1/8081) 2>/dev/null; then
    log "starting squid on http://127.0.0.1:8081/"
    squid -f "$PWD/scripts/squid.conf"
    wait_for bash -c 'exec 3<>/dev/tcp/127.0.0.1/8081'
fi

# --- the directory's content ---------------------------------------------------------------
seeded() {
    ldapsearch -x -LLL -H "$LDAP_URL" -D "$LDAP_ADMIN" -w "$LDAP_ADMIN_PASSWORD" \
        -b "$LDAP_BASE" "${1:-$SEED_USER_FILTER}" dn 2>/dev/null | grep -q '^dn:'
}
if ! seeded; then
    # The way the server does it: neo.xredsys.ldap.Import copies users, publications, roles and
    # sections from the database. Run once: run again, it adds a second entry for each user.
    log "building the server's classes"
    mvn -q -B -DskipTests compile
    mvn -q -B dependency:build-classpath -Dmdep.outputFile=cp.txt -DincludeScope=runtime
    log "running neo.xredsys.ldap.Import"
    timeout 300 java -Djava.security.policy=="$RES/auth/server.policy" \
        -cp "target/classes:$(cat cp.txt)" neo.xredsys.ldap.Import
    # Import prints its failures and exits 0: the user and its publication role must be there
    seeded && seeded "$SEED_ROLE_FILTER" || { log "neo.xredsys.ldap.Import did not seed the directory"; exit 1; }
fi
log "PostgreSQL on 127.0.0.1:$DB_PORT (database $DB_NAME), slapd on $LDAP_URL ($LDAP_BASE), lighttpd on 127.0.0.1:8080 are up"

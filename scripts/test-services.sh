#!/usr/bin/env bash
# Installs (if absent) and starts on loopback the services that the tests use: memcached and vsftpd.
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
need=""
command -v mvn >/dev/null || need="$need maven"
command -v memcached >/dev/null || need="$need memcached"
command -v vsftpd >/dev/null || need="$need vsftpd"
if [ -n "$need" ]; then apt-get update -q && apt-get install -y -q $need; fi
pgrep -x memcached >/dev/null || memcached -d -u root -l 127.0.0.1 -p 11211
mkdir -p /srv/neo-ftp/upload /var/run/vsftpd/empty && chown ftp:ftp /srv/neo-ftp/upload && chmod 755 /srv/neo-ftp
printf 'listen=YES\nlisten_address=127.0.0.1\nbackground=YES\nanonymous_enable=YES\nno_anon_password=YES\nlocal_enable=NO\nwrite_enable=YES\nanon_upload_enable=YES\nanon_mkdir_write_enable=YES\nanon_other_write_enable=YES\nanon_umask=022\nanon_root=/srv/neo-ftp\nsecure_chroot_dir=/var/run/vsftpd/empty\nseccomp_sandbox=NO\n' > /tmp/neo-vsftpd.conf
pgrep -x vsftpd >/dev/null || vsftpd /tmp/neo-vsftpd.conf

#!/usr/bin/env bash
# Makes sure a PostgreSQL server answers on 127.0.0.1:5432 and that the program's role and
# databases exist: role planthire (password planthire), databases planthire (the program's)
# and planthire_test (the tests'). Uses the server already answering there if there is one,
# else installs Debian's postgresql and starts a cluster of its own under .pgdata/.
set -euo pipefail
cd "$(dirname "$0")/.."
PGPORT=5432
if ! pg_isready -q -h 127.0.0.1 -p $PGPORT 2>/dev/null; then
    if ! ls /usr/lib/postgresql/*/bin/initdb >/dev/null 2>&1; then
        apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
    fi
    BIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
    DATA="$PWD/.pgdata"
    id postgres >/dev/null 2>&1 || useradd -r postgres
    if [ ! -f "$DATA/PG_VERSION" ]; then
        mkdir -p "$DATA" && chown postgres "$DATA"
        su postgres -c "$BIN/initdb -D '$DATA' -A trust -U postgres" >/dev/null
    fi
    su postgres -c "$BIN/pg_ctl -D '$DATA' -l '$DATA/server.log' -o \"-c listen_addresses=127.0.0.1 -p $PGPORT -k /tmp\" -w start" >/dev/null
fi
PSQL="psql -h 127.0.0.1 -p $PGPORT -U postgres -d postgres -v ON_ERROR_STOP=1 -qtA"
if [ "$($PSQL -c "select 1 from pg_roles where rolname='planthire'")" != "1" ]; then
    $PSQL -c "create role planthire login createdb password 'planthire'"
fi
for db in planthire planthire_test; do
    if [ "$($PSQL -c "select 1 from pg_database where datname='$db'")" != "1" ]; then
        $PSQL -c "create database $db owner planthire"
    fi
done
echo "PostgreSQL ready on 127.0.0.1:$PGPORT (databases planthire, planthire_test)"
